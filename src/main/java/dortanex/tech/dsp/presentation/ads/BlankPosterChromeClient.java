/*
 * Gives WebView a blank 10x10 ARGB_8888 bitmap as the default video poster, so videos show that
 * bitmap before they play.
 */
package dortanex.tech.dsp.presentation.ads;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;

public final class BlankPosterChromeClient extends WebChromeClient {
   final RewardedAd ad;

   public BlankPosterChromeClient(RewardedAd ad) {
      this.ad = ad;
   }

   @Override
   public Bitmap getDefaultVideoPoster() {
      return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
   }
}
