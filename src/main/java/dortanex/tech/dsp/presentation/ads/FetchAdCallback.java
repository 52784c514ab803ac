package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;

import core.ResultListener;

/**
 * First link of the fetch chain: once the layout is loaded, it requests the advertising ID; the
 * location and the fetch follow.
 */
public final class FetchAdCallback extends ResultListener {
   final FullscreenAdBase ad;
   final Activity activity;

   public FetchAdCallback(FullscreenAdBase ad, Activity activity) {
      this.ad = ad;
      this.activity = activity;
   }

   @Override
   public void onResult(Object result) {
      // Only null passes this cast, since Void has no instances.
      this.onPrepared((Void)result);
   }

   public void onPrepared(Void ignored) {
      ad.loadAdvertisingId(this.activity, new TemplateLoadCallback(this));
   }


}
