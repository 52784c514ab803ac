/*
 * Carries one parsed ad response: an error or the ad itself (type, markup, trackers, banner size,
 * close timeout, request ID), IDs and a key for other ad networks, and the later fields adCount,
 * duration, skipDelay, playbackRate and companion. Setters store values as given, except adm,
 * trackerView and trackerClick, which turn an empty string into null, so callers test those only
 * for null. matchesAdType and isAdaptive are the two derived checks. toString prints the earlier
 * groups of fields and leaves out the later ones.
 */
package dortanex.tech.dsp.unfiled;

import androidx.annotation.NonNull;

import ee.AdInfo;

public class AdResponse {

    /**
     * Non-null marks a failed response; matchesAdType then returns false for every type.
     */
    private AdResponseError error;

    /**
     * Ad type code, compared as a plain int in matchesAdType.
     */
    private int type;

    /**
     * Markup; through setAdm it is null or non-empty, never an empty string.
     */
    private String adm;

    private String trackerView;

    private String trackerClick;

    /**
     * Either size being 0 makes isAdaptive true.
     */
    private int bannerWidth;

    private int bannerHeight;

    /**
     * Stored and printed as given; no unit or check is applied here.
     */
    private long closeTimeout;

    /**
     * Per AdRequest's requestID, this value from the first response goes on the requests for
     * further pages.
     */
    private String requestID;

    /**
     * These network IDs and the key are stored exactly as received, with no empty-to-null step, so
     * an empty string stays empty.
     */
    private String ironSourceAppID;

    private String ironSourceInterstitialPlacementID;

    private String ironSourceRewardedPlacementID;

    private String yandexInterstitialUnitID;

    private String yandexRewardedUnitID;

    private String mintegralAppID;

    private String mintegralApiKey;

    private String mintegralInterstitialUnitID;

    private String mintegralInterstitialPlacementID;

    private String mintegralRewardedUnitID;

    private String mintegralRewardedPlacementID;

    private String applovinInterstitialUnitID;

    private String applovinRewardedUnitID;

    private int adCount;

    private long duration;

    private long skipDelay;

    /**
     * Stored as given with no range check; 0 until set.
     */
    private double playbackRate;

    private AdInfo companion;

    /**
     * How many further pages the interstitial has beside this one; 0 for a single page.
     */
    public int getAdCount() {
        return adCount;
    }

    /**
     * The end card shown after the video, or null without one.
     */
    public AdInfo getCompanion() {
        return companion;
    }

    /**
     * How long the ad runs, in milliseconds.
     */
    public long getDuration() {
        return duration;
    }

    public double getPlaybackRate() {
        return playbackRate;
    }

    /**
     * How long the video plays on after the user asked to close it, in milliseconds; 0 closes at
     * once.
     */
    public long getSkipDelay() {
        return skipDelay;
    }

    /**
     * True for an error-free response of the given ad type.
     */
    public boolean matchesAdType(int adType) {
        // With error null and type 2, matchesAdType(2) is true and matchesAdType(1) is false; any
        // non-null error makes it false.
        return error == null && type == adType;
    }

    public String getAdm() {
        return adm;
    }

    public String getApplovinInterstitialUnitID() {
        return applovinInterstitialUnitID;
    }

    public String getApplovinRewardedUnitID() {
        return applovinRewardedUnitID;
    }

    /**
     * Defaults to 0 until set; see isAdaptive.
     */
    public int getBannerHeight() {
        return bannerHeight;
    }

    public int getBannerWidth() {
        return bannerWidth;
    }

    public long getCloseTimeout() {
        return closeTimeout;
    }

    public AdResponseError getError() {
        return error;
    }

    public String getIronSourceAppID() {
        return ironSourceAppID;
    }

    public String getIronSourceInterstitialPlacementID() {
        return ironSourceInterstitialPlacementID;
    }

    public String getIronSourceRewardedPlacementID() {
        return ironSourceRewardedPlacementID;
    }

    public String getMintegralApiKey() {
        return mintegralApiKey;
    }

    public String getMintegralAppID() {
        return mintegralAppID;
    }

    public String getMintegralInterstitialPlacementID() {
        return mintegralInterstitialPlacementID;
    }

    public String getMintegralInterstitialUnitID() {
        return mintegralInterstitialUnitID;
    }

    public String getMintegralRewardedPlacementID() {
        return mintegralRewardedPlacementID;
    }

    public String getMintegralRewardedUnitID() {
        return mintegralRewardedUnitID;
    }

    public String getRequestID() {
        return requestID;
    }

    public String getTrackerClick() {
        return trackerClick;
    }

    public String getTrackerView() {
        return trackerView;
    }

    public int getType() {
        return type;
    }

    public String getYandexInterstitialUnitID() {
        return yandexInterstitialUnitID;
    }

    public String getYandexRewardedUnitID() {
        return yandexRewardedUnitID;
    }

    public boolean isAdaptive() {
        // A 320x0 or 0x0 banner counts as adaptive; 320x50 does not.
        return bannerWidth == 0 || bannerHeight == 0;
    }

    /**
     * Left unset, adCount stays 0, which getAdCount documents as a single page.
     */
    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public void setCompanion(AdInfo companion) {
        this.companion = companion;
    }

    /**
     * Stored as given; nothing checks that it is positive.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPlaybackRate(double playbackRate) {
        this.playbackRate = playbackRate;
    }

    /**
     * 0, the field's default, means close at once per getSkipDelay.
     */
    public void setSkipDelay(long skipDelay) {
        this.skipDelay = skipDelay;
    }

    public void setAdm(String adm) {
        // Empty markup is kept as null, so getAdm returns either null or real text.
        if (adm == null || adm.isEmpty()) {
            this.adm = null;
        } else {
            this.adm = adm;
        }
    }

    public void setApplovinInterstitialUnitID(String applovinInterstitialUnitID) {
        this.applovinInterstitialUnitID = applovinInterstitialUnitID;
    }

    public void setApplovinRewardedUnitID(String applovinRewardedUnitID) {
        this.applovinRewardedUnitID = applovinRewardedUnitID;
    }

    public void setBannerHeight(int bannerHeight) {
        this.bannerHeight = bannerHeight;
    }

    public void setBannerWidth(int bannerWidth) {
        this.bannerWidth = bannerWidth;
    }

    public void setCloseTimeout(long closeTimeout) {
        this.closeTimeout = closeTimeout;
    }

    public void setError(AdResponseError error) {
        // Any non-null error makes matchesAdType false whatever the type.
        this.error = error;
    }

    public void setIronSourceAppID(String ironSourceAppID) {
        this.ironSourceAppID = ironSourceAppID;
    }

    public void setIronSourceInterstitialPlacementID(String ironSourceInterstitialPlacementID) {
        this.ironSourceInterstitialPlacementID = ironSourceInterstitialPlacementID;
    }

    public void setIronSourceRewardedPlacementID(String ironSourceRewardedPlacementID) {
        this.ironSourceRewardedPlacementID = ironSourceRewardedPlacementID;
    }

    public void setMintegralApiKey(String mintegralApiKey) {
        this.mintegralApiKey = mintegralApiKey;
    }

    public void setMintegralAppID(String mintegralAppID) {
        this.mintegralAppID = mintegralAppID;
    }

    public void setMintegralInterstitialPlacementID(String mintegralInterstitialPlacementID) {
        this.mintegralInterstitialPlacementID = mintegralInterstitialPlacementID;
    }

    public void setMintegralInterstitialUnitID(String mintegralInterstitialUnitID) {
        this.mintegralInterstitialUnitID = mintegralInterstitialUnitID;
    }

    public void setMintegralRewardedPlacementID(String mintegralRewardedPlacementID) {
        this.mintegralRewardedPlacementID = mintegralRewardedPlacementID;
    }

    public void setMintegralRewardedUnitID(String mintegralRewardedUnitID) {
        this.mintegralRewardedUnitID = mintegralRewardedUnitID;
    }

    /**
     * Stored as given; unlike adm, an empty ID is kept as an empty string.
     */
    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public void setTrackerClick(String trackerClick) {
        // Same empty-to-null rule as setAdm, so getTrackerClick never returns an empty string.
        if (trackerClick == null || trackerClick.isEmpty()) {
            this.trackerClick = null;
        } else {
            this.trackerClick = trackerClick;
        }
    }

    public void setTrackerView(String trackerView) {
        // Same empty-to-null rule, so getTrackerView is null or a non-empty value.
        if (trackerView == null || trackerView.isEmpty()) {
            this.trackerView = null;
        } else {
            this.trackerView = trackerView;
        }
    }

    /**
     * No range check; matchesAdType compares this value exactly.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setYandexInterstitialUnitID(String yandexInterstitialUnitID) {
        this.yandexInterstitialUnitID = yandexInterstitialUnitID;
    }

    public void setYandexRewardedUnitID(String yandexRewardedUnitID) {
        this.yandexRewardedUnitID = yandexRewardedUnitID;
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out adCount, duration, skipDelay, playbackRate and companion.
        return "AdResponse{" +
                "error=" + error +
                ", type=" + type +
                ", adm='" + adm + '\'' +
                ", trackerView='" + trackerView + '\'' +
                ", trackerClick='" + trackerClick + '\'' +
                ", bannerWidth=" + bannerWidth +
                ", bannerHeight=" + bannerHeight +
                ", closeTimeout=" + closeTimeout +
                ", requestID='" + requestID + '\'' +
                ", ironSourceAppID='" + ironSourceAppID + '\'' +
                ", ironSourceInterstitialPlacementID='" + ironSourceInterstitialPlacementID + '\'' +
                ", ironSourceRewardedPlacementID='" + ironSourceRewardedPlacementID + '\'' +
                ", yandexInterstitialUnitID='" + yandexInterstitialUnitID + '\'' +
                ", yandexRewardedUnitID='" + yandexRewardedUnitID + '\'' +
                ", mintegralAppID='" + mintegralAppID + '\'' +
                ", mintegralApiKey='" + mintegralApiKey + '\'' +
                ", mintegralInterstitialUnitID='" + mintegralInterstitialUnitID + '\'' +
                ", mintegralInterstitialPlacementID='" + mintegralInterstitialPlacementID + '\'' +
                ", mintegralRewardedUnitID='" + mintegralRewardedUnitID + '\'' +
                ", mintegralRewardedPlacementID='" + mintegralRewardedPlacementID + '\'' +
                ", applovinInterstitialUnitID='" + applovinInterstitialUnitID + '\'' +
                ", applovinRewardedUnitID='" + applovinRewardedUnitID + '\'' +
                '}';
    }
}
