/*
 * Holds the data sent with one ad request: publisher and unit IDs, SDK info, app and device
 * fields, and two optional parts, a location and a follow-up request ID. Every field has a plain
 * getter and setter with no checks or defaults, so unset fields stay null.
 */
package dortanex.tech.dsp.unfiled;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AdRequest {

    private String publisherID;

    private String unitID;

    private AdRequestSdkInfo sdkInfo;

    // вся информация об устройстве ниже эта строчка

    private String appName;

    private String bundleID;

    private String wifiMacAddress;

    private String userAgent;

    private String ifa;

    /**
     * The first response's request ID, set on the requests for the further pages of an ad.
     */
    @Nullable
    private String requestID;

    /**
     * Null until setLocation is called.
     */
    @Nullable
    private AdRequestLocation location;

    public String getAppName() {
        return appName;
    }

    public String getBundleID() {
        return bundleID;
    }

    public String getIfa() {
        return ifa;
    }

    @Nullable
    public AdRequestLocation getLocation() {
        return location;
    }

    public String getPublisherID() {
        return publisherID;
    }

    @Nullable
    public String getRequestID() {
        return requestID;
    }

    public AdRequestSdkInfo getSdkInfo() {
        return sdkInfo;
    }

    public String getUnitID() {
        return unitID;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getWifiMacAddress() {
        return wifiMacAddress;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setBundleID(String bundleID) {
        this.bundleID = bundleID;
    }

    public void setIfa(String ifa) {
        this.ifa = ifa;
    }

    public void setLocation(@NonNull AdRequestLocation location) {
        this.location = location;
    }

    public void setPublisherID(String publisherID) {
        this.publisherID = publisherID;
    }

    /**
     * Passing null clears an ID set before, so the request no longer names a first response.
     */
    public void setRequestID(@Nullable String requestID) {
        this.requestID = requestID;
    }

    public void setSdkInfo(AdRequestSdkInfo sdkInfo) {
        this.sdkInfo = sdkInfo;
    }

    public void setUnitID(String unitID) {
        this.unitID = unitID;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setWifiMacAddress(String wifiMacAddress) {
        this.wifiMacAddress = wifiMacAddress;
    }

}
