/*
 * Repeating timer that pages an InterstitialAdActivity's ViewPager. On each cycle it hops to the
 * UI thread and moves one page on, reporting the step to the activity while auto-advance is on.
 * Reaching the last page turns auto-advance off and scrolls back to page 0.
 */
package dortanex.tech.dsp.presentation.activities;

import core.AdTimer;

public final class SlideAdvanceTimer extends AdTimer {
   final InterstitialAdActivity activity;

   public SlideAdvanceTimer(InterstitialAdActivity activity, long millisInFuture, long countDownInterval, boolean repeating) {
      super(millisInFuture, countDownInterval, repeating);

      this.activity = activity;
   }

   @Override
   public void onFinish() {
   }

   @Override
   public void onCycle() {
      this.activity.runOnUiThread(() -> {
         this.advanceSlide();
      });
   }

   // Moves to the next page; after the last page it wraps back to the first one.
   private void advanceSlide() {
      // With three ads, page 1 moves to 2 and page 2 wraps to 0. With no ads the last index is -1,
      // so neither branch runs.
      if (InterstitialAdActivity.getViewPager(this.activity).getCurrentItem() < InterstitialAdActivity.getAds(this.activity).size() - 1) {
         InterstitialAdActivity.getViewPager(this.activity).setCurrentItem(InterstitialAdActivity.getViewPager(this.activity).getCurrentItem() + 1, true);
         if (InterstitialAdActivity.isAutoAdvance(this.activity)) {
            this.activity.onPageAdvanced();
         }
      } else if (InterstitialAdActivity.getViewPager(this.activity).getCurrentItem() == InterstitialAdActivity.getAds(this.activity).size() - 1) {
         this.activity.setAutoAdvance(false);
         InterstitialAdActivity.getViewPager(this.activity).setCurrentItem(0, true);
      }
   }

   @Override
   public void onTick(long millisUntilFinished) {
   }
}
