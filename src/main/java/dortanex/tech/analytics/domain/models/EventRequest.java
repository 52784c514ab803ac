/*
 * Immutable value holding one analytics event: request and parent IDs, placement, event name, ad
 * format, step, message, network, publisher, bundle and cabinet names. Most getters return a field
 * as stored. getNetworkName and getDateTime derive their results rather than returning a field.
 */
package dortanex.tech.analytics.domain.models;

import androidx.annotation.NonNull;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public class EventRequest {

    @NonNull
    private final String requestID;

    @NonNull
    private final String parentRequestID;

    @NonNull
    private final String placementName;

    @NonNull
    private final String eventName;

    @NonNull
    private final String adFormat;

    private final int step;

    @NonNull
    private final String message;

    @NonNull
    private final String networkName;

    @NonNull
    private final String publisherID;

    @NonNull
    private final String bundleID;

    @NonNull
    private final String cabinetName;

    public EventRequest(@NonNull String requestID,
                        @NonNull String parentRequestID,
                        @NonNull String placementName,
                        @NonNull String eventName,
                        @NonNull String adFormat,
                        int step,
                        @NonNull String message,
                        @NonNull String networkName,
                        @NonNull String publisherID,
                        @NonNull String bundleID,
                        @NonNull String cabinetName) {
        this.requestID = requestID;
        this.parentRequestID = parentRequestID;
        this.placementName = placementName;
        this.eventName = eventName;
        this.adFormat = adFormat;
        this.step = step;
        this.message = message;
        this.networkName = networkName;
        this.publisherID = publisherID;
        this.bundleID = bundleID;
        this.cabinetName = cabinetName;
    }

    @NonNull
    public String getAdFormat() {
        return adFormat;
    }

    @NonNull
    public String getBundleID() {
        return bundleID;
    }

    @NonNull
    public String getCabinetName() {
        return cabinetName;
    }

    /**
     * Reads the clock on every call, so the stamp is the time of the call and not the time the
     * object was built. The Z pattern gives an offset like "+0300", so "T14:05:09+0300" is
     * returned as "T14:05:09+03:00". Locale.US keeps the digits ASCII whatever the device locale.
     */
    public String getDateTime() {

        TimeZone tz = TimeZone.getDefault();
        Locale lc = Locale.US;
        Calendar cal_instance = Calendar.getInstance(tz);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", lc);

        df.setTimeZone(tz);

        String formatted_date = df.format(cal_instance.getTime());

        // Turns the "+hhmm" offset into "+hh:mm"
        String timeZone = formatted_date.substring(0, formatted_date.length() - 2)
                + ":" + formatted_date.substring(formatted_date.length() - 2);

        return timeZone;
    }

    @NonNull
    public String getEventName() {
        return eventName;
    }

    @NonNull
    public String getMessage() {
        return message;
    }

    @NonNull
    public String getNetworkName() {
        // The comparison is case-insensitive, so "Core" or "CORE" also maps to the lowercased
        // cabinet name. Any other network name is returned lowercased.
        if (Objects.equals(networkName.toLowerCase(), "core")) return cabinetName.toLowerCase();
        else return networkName.toLowerCase();
    }

    @NonNull
    public String getParentRequestID() {
        return parentRequestID;
    }

    @NonNull
    public String getPlacementName() {
        return placementName;
    }

    @NonNull
    public String getPublisherID() {
        return publisherID;
    }

    @NonNull
    public String getRequestID() {
        return requestID;
    }

    public int getStep() {
        return step;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the raw networkName field, not the mapped value from getNetworkName, and leaves
        // out the date time.
        return "EventRequest{" +
                "requestID='" + requestID + '\'' +
                ", parentRequestID='" + parentRequestID + '\'' +
                ", placementName='" + placementName + '\'' +
                ", eventName='" + eventName + '\'' +
                ", adFormat='" + adFormat + '\'' +
                ", step=" + step +
                ", message='" + message + '\'' +
                ", networkName='" + networkName + '\'' +
                ", publisherID='" + publisherID + '\'' +
                ", bundleID='" + bundleID + '\'' +
                ", cabinetName='" + cabinetName + '\'' +
                '}';
    }
}
