/*
 * Per-slot listener for one interstitial WebView load. It forwards start, success and failure to
 * the owning InterstitialAd's tracking hooks and records the outcome under its slot index in the
 * shared baraban map. Success stores the response with its WebView and failure stores null, so
 * both count toward the size check that decides when onAdLoaded fires. Request failures are
 * ignored here.
 */
package dortanex.tech.dsp.presentation.ads;

import android.webkit.WebView;

import androidx.annotation.NonNull;

import dortanex.tech.dsp.unfiled.AdResponse;

import dortanex.tech.dsp.unfiled.RequestInfo;

public final class AdLoadAdapter implements WebViewCallback {
   final InterstitialLoadCallback owner;
   final int index;
   final String requestId;
   final AdResponse adData;

   public AdLoadAdapter(InterstitialLoadCallback owner, int index, String requestId, AdResponse adData) {
      this.owner = owner;
      this.index = index;
      this.requestId = requestId;
      this.adData = adData;
   }

   @Override
   public void onLoadStarted(@NonNull String requestId) {
      this.owner.interstitialAd.onTrackLoadStart(requestId);
   }

   @Override
   public void onLoadReady(@NonNull String requestId, @NonNull AdResponse adData, @NonNull WebView webView) {
      this.owner.interstitialAd.baraban.put(this.index, new LoadedAd(adData, webView));
      // Tracking uses the response's own request id, or the id this adapter was built with when
      // the response has none.
      this.owner.interstitialAd.onTrackAdLoaded(adData.getRequestID() == null ? this.requestId : adData.getRequestID());
      // Every slot has reported back, loaded or failed.
      if (this.owner.interstitialAd.baraban.size() > this.adData.getAdCount()) {
         this.owner.interstitialAd.onAdLoaded();
      }
   }

   @Override
   public void onLoadError(@NonNull String requestId, @NonNull Throwable error) {
      this.owner.interstitialAd.baraban.put(this.index, null);
      this.owner.interstitialAd.onTrackAdLoadFailed(requestId, error);
      if (this.owner.interstitialAd.baraban.size() > this.adData.getAdCount()) {
         this.owner.interstitialAd.onAdLoaded();
      }
   }

   @Override
   public void onRequestFailed(@NonNull RequestInfo info) {
   }
}
