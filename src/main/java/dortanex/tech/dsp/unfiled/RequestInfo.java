/*
 * Carries the request ID, per-network app, unit and placement IDs, and an API key taken from an
 * AdResponse. fromAdResponse creates an empty instance and copies each value through its setter.
 * Every setter ignores null or empty strings, so a field is either null or a non-empty string and,
 * once set, can't be cleared through the setters. Getters return each field as stored.
 */
package dortanex.tech.dsp.unfiled;

import dortanex.tech.dsp.unfiled.AdResponse;

/**
 * All fourteen fields start null, and only the default constructor exists.
 */
public class RequestInfo {
   private String applovinInterstitialUnitID;
   private String applovinRewardedUnitID;
   private String ironSourceAppID;
   private String ironSourceInterstitialPlacementID;
   private String ironSourceRewardedPlacementID;
   private String mintegralApiKey;
   private String mintegralAppID;
   private String mintegralInterstitialPlacementID;
   private String mintegralInterstitialUnitID;
   private String mintegralRewardedPlacementID;
   private String mintegralRewardedUnitID;
   private String requestID;
   private String yandexInterstitialUnitID;
   private String yandexRewardedUnitID;

   /**
    * Copies all fourteen response values. Because each one goes through its guarded setter, an
    * empty string in the response comes out here as null rather than empty.
    */
   public static RequestInfo fromAdResponse(AdResponse adResponse) {
      RequestInfo requestInfo = new RequestInfo();
      // For example, a response request ID of "" leaves getRequestID() null.
      // InterstitialAdResponseCallback checks only for null, so it would keep "" as its
      // responseRequestId.
      requestInfo.setRequestID(adResponse.getRequestID());
      requestInfo.setYandexInterstitialUnitID(adResponse.getYandexInterstitialUnitID());
      requestInfo.setYandexRewardedUnitID(adResponse.getYandexRewardedUnitID());
      requestInfo.setIronSourceAppID(adResponse.getIronSourceAppID());
      requestInfo.setIronSourceInterstitialPlacementID(adResponse.getIronSourceInterstitialPlacementID());
      requestInfo.setIronSourceRewardedPlacementID(adResponse.getIronSourceRewardedPlacementID());
      requestInfo.setMintegralAppID(adResponse.getMintegralAppID());
      requestInfo.setMintegralApiKey(adResponse.getMintegralApiKey());
      requestInfo.setMintegralInterstitialUnitID(adResponse.getMintegralInterstitialUnitID());
      requestInfo.setMintegralInterstitialPlacementID(adResponse.getMintegralInterstitialPlacementID());
      requestInfo.setMintegralRewardedUnitID(adResponse.getMintegralRewardedUnitID());
      requestInfo.setMintegralRewardedPlacementID(adResponse.getMintegralRewardedPlacementID());
      requestInfo.setApplovinInterstitialUnitID(adResponse.getApplovinInterstitialUnitID());
      requestInfo.setApplovinRewardedUnitID(adResponse.getApplovinRewardedUnitID());
      return requestInfo;
   }

   /**
    * Each getter returns null when its setter never received a non-empty value.
    */
   public String getApplovinInterstitialUnitID() {
      return this.applovinInterstitialUnitID;
   }

   public String getApplovinRewardedUnitID() {
      return this.applovinRewardedUnitID;
   }

   public String getIronSourceAppID() {
      return this.ironSourceAppID;
   }

   public String getIronSourceInterstitialPlacementID() {
      return this.ironSourceInterstitialPlacementID;
   }

   public String getIronSourceRewardedPlacementID() {
      return this.ironSourceRewardedPlacementID;
   }

   public String getMintegralApiKey() {
      return this.mintegralApiKey;
   }

   public String getMintegralAppID() {
      return this.mintegralAppID;
   }

   public String getMintegralInterstitialPlacementID() {
      return this.mintegralInterstitialPlacementID;
   }

   public String getMintegralInterstitialUnitID() {
      return this.mintegralInterstitialUnitID;
   }

   public String getMintegralRewardedPlacementID() {
      return this.mintegralRewardedPlacementID;
   }

   public String getMintegralRewardedUnitID() {
      return this.mintegralRewardedUnitID;
   }

   public String getRequestID() {
      return this.requestID;
   }

   public String getYandexInterstitialUnitID() {
      return this.yandexInterstitialUnitID;
   }

   public String getYandexRewardedUnitID() {
      return this.yandexRewardedUnitID;
   }

   /**
    * Every setter uses this guard. Calling with "a" and then with "" leaves "a", so a later empty
    * value never overwrites an earlier one.
    */
   public void setApplovinInterstitialUnitID(String applovinInterstitialUnitID) {
      if (applovinInterstitialUnitID != null && !applovinInterstitialUnitID.isEmpty()) {
         this.applovinInterstitialUnitID = applovinInterstitialUnitID;
      }

   }

   public void setApplovinRewardedUnitID(String applovinRewardedUnitID) {
      if (applovinRewardedUnitID != null && !applovinRewardedUnitID.isEmpty()) {
         this.applovinRewardedUnitID = applovinRewardedUnitID;
      }

   }

   public void setIronSourceAppID(String ironSourceAppID) {
      if (ironSourceAppID != null && !ironSourceAppID.isEmpty()) {
         this.ironSourceAppID = ironSourceAppID;
      }

   }

   /**
    * The parameter ironSourcePlacementID here fills only the interstitial field; the setter below
    * reuses that name for the rewarded field.
    */
   public void setIronSourceInterstitialPlacementID(String ironSourcePlacementID) {
      if (ironSourcePlacementID != null && !ironSourcePlacementID.isEmpty()) {
         this.ironSourceInterstitialPlacementID = ironSourcePlacementID;
      }

   }

   public void setIronSourceRewardedPlacementID(String ironSourcePlacementID) {
      if (ironSourcePlacementID != null && !ironSourcePlacementID.isEmpty()) {
         this.ironSourceRewardedPlacementID = ironSourcePlacementID;
      }

   }

   /**
    * The API key follows the same null-or-empty rule as the IDs, so an empty key in a response
    * leaves this field null.
    */
   public void setMintegralApiKey(String mintegralApiKey) {
      if (mintegralApiKey != null && !mintegralApiKey.isEmpty()) {
         this.mintegralApiKey = mintegralApiKey;
      }

   }

   public void setMintegralAppID(String mintegralAppID) {
      if (mintegralAppID != null && !mintegralAppID.isEmpty()) {
         this.mintegralAppID = mintegralAppID;
      }

   }

   public void setMintegralInterstitialPlacementID(String mintegralInterstitialPlacementID) {
      if (mintegralInterstitialPlacementID != null && !mintegralInterstitialPlacementID.isEmpty()) {
         this.mintegralInterstitialPlacementID = mintegralInterstitialPlacementID;
      }

   }

   public void setMintegralInterstitialUnitID(String mintegralInterstitialUnitID) {
      if (mintegralInterstitialUnitID != null && !mintegralInterstitialUnitID.isEmpty()) {
         this.mintegralInterstitialUnitID = mintegralInterstitialUnitID;
      }

   }

   public void setMintegralRewardedPlacementID(String mintegralRewardedPlacementID) {
      if (mintegralRewardedPlacementID != null && !mintegralRewardedPlacementID.isEmpty()) {
         this.mintegralRewardedPlacementID = mintegralRewardedPlacementID;
      }

   }

   public void setMintegralRewardedUnitID(String mintegralRewardedUnitID) {
      if (mintegralRewardedUnitID != null && !mintegralRewardedUnitID.isEmpty()) {
         this.mintegralRewardedUnitID = mintegralRewardedUnitID;
      }

   }

   /**
    * A non-empty ID replaces any earlier one. Null or empty input keeps the old value, which on a
    * fresh instance from fromAdResponse means null.
    */
   public void setRequestID(String requestID) {
      if (requestID != null && !requestID.isEmpty()) {
         this.requestID = requestID;
      }

   }

   public void setYandexInterstitialUnitID(String yandexInterstitialUnitID) {
      if (yandexInterstitialUnitID != null && !yandexInterstitialUnitID.isEmpty()) {
         this.yandexInterstitialUnitID = yandexInterstitialUnitID;
      }

   }

   /**
    * Like every setter here, it returns nothing and gives no sign when its input is ignored.
    */
   public void setYandexRewardedUnitID(String yandexRewardedUnitID) {
      if (yandexRewardedUnitID != null && !yandexRewardedUnitID.isEmpty()) {
         this.yandexRewardedUnitID = yandexRewardedUnitID;
      }

   }
}
