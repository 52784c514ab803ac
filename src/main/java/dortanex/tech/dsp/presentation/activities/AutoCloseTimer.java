/*
 * Drives the interstitial screen's countdown. Each tick moves to the UI thread and turns the
 * remaining time into a progress value. When the timer finishes, it sets progress to 100 and posts
 * a CloseEvent with the activity's ad id, so the InterstitialAd whose uuid matches destroys
 * itself. Then it closes the activity.
 */
package dortanex.tech.dsp.presentation.activities;

import org.greenrobot.eventbus.EventBus;

import core.AdTimer;
import dortanex.tech.dsp.unfiled.AdResponse;

public final class AutoCloseTimer extends AdTimer {
   final InterstitialAdActivity activity;
   final AdResponse ad;

   public AutoCloseTimer(InterstitialAdActivity activity, long millisInFuture, long countDownInterval, AdResponse ad) {
      super(millisInFuture, countDownInterval);

      this.activity = activity;
      this.ad = ad;
   }

   @Override
   public void onFinish() {
      this.activity.runOnUiThread(() -> {
         this.finishAd();
      });
   }

   @Override
   public void onTick(long millisUntilFinished) {
      this.activity.runOnUiThread(() -> {
         this.updateProgress(millisUntilFinished, this.ad);
      });
   }

   private void updateProgress(long millisUntilFinished, AdResponse ad) {
      // Progress falls as time runs out: 2500 left of a duration of 5000 gives 2500*100/5000 = 50.
      // The int cast drops any fraction.
      float progress = (float)(millisUntilFinished * 100L) / (float)ad.getDuration();
      this.activity.setProgress((int)progress);
   }

   private void finishAd() {
      this.activity.setProgress(100);
      EventBus.getDefault().post(new CloseEvent(this.activity.getAdId()));
      this.activity.finish();
   }

   @Override
   public void onCycle() {
   }
}
