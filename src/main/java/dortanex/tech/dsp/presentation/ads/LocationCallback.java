/*
 * Last link of the fetch chain. It stores the received location on the ad, then starts the ad
 * fetch with the activity held by the FetchAdCallback, reached through the template callback.
 */
package dortanex.tech.dsp.presentation.ads;

import android.location.Location;

import core.ResultListener;

public final class LocationCallback extends ResultListener {
   final TemplateLoadCallback templateCallback;

   public LocationCallback(TemplateLoadCallback templateCallback) {
      this.templateCallback = templateCallback;
   }

   @Override
   public void onResult(Object result) {
      this.onLocationReceived((Location)result);
   }

   public void onLocationReceived(Location location) {
      this.templateCallback.holder.ad.setLocation(location);
      FetchAdCallback fetchCallback = this.templateCallback.holder;
      fetchCallback.ad.fetchAd(fetchCallback.activity);
   }
}
