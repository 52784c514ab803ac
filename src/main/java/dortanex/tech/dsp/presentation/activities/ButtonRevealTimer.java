/*
 * Holds off the close control until the countdown ends. Then, on the UI thread, it makes the given
 * layout visible and only at that point attaches the click listener that forwards to the
 * activity's onCloseClicked. Ticks and cycles are ignored.
 */
package dortanex.tech.dsp.presentation.activities;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import core.AdTimer;

public final class ButtonRevealTimer extends AdTimer {
   final FullscreenAdActivity activity;
   final ConstraintLayout layout;
   final Button button;

   public ButtonRevealTimer(FullscreenAdActivity activity, long millisInFuture, long countDownInterval, ConstraintLayout layout, Button button) {
      super(millisInFuture, countDownInterval);
      this.activity = activity;
      this.layout = layout;
      this.button = button;
   }

   @Override
   public void onFinish() {
      this.activity.runOnUiThread(() -> {
         this.showButton(this.layout, this.button);
      });
   }

   private void showButton(ConstraintLayout layout, Button button) {
      layout.setVisibility(View.VISIBLE);
      // The listener is set here rather than in the constructor, so taps before the timer finishes
      // reach no close handler.
      button.setOnClickListener(view -> {
         this.onButtonClick(view);
      });
   }

   private void onButtonClick(View view) {
      this.activity.onCloseClicked();
   }

   @Override
   public void onTick(long millisUntilFinished) {
   }

   @Override
   public void onCycle() {
   }
}
