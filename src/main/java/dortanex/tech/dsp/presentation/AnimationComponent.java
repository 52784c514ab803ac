/*
 * Toggles a view between shown and hidden with two XML animations: forward reveals the view and
 * back hides it. animate() picks the direction from isOpened, and the listeners set isAnimating
 * while an animation runs and update isOpened when it ends, so a call made mid-animation is
 * ignored. Each animation is loaded on first use and reused afterwards.
 */
package dortanex.tech.dsp.presentation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import dortanex.tech.dsp.R;

public class AnimationComponent {
    private final Context context;
    private Animation back;
    private Animation forward;
    private final View view;
    /**
     * Whether the view is in its shown state; starts from the constructor flag and changes only
     * when an animation finishes.
     */
    public boolean isOpened;
    public boolean isAnimating;

    public AnimationComponent(View v, Context c, boolean isV) {
        isAnimating = false;
        view = v;
        context = c;
        isOpened = isV;
    }

    private void lazyBackAnimation() {
        if (back == null) {
            back = AnimationUtils.loadAnimation(context, R.anim.back);
            // Fill-after keeps the last frame applied once the animation ends, so the view stays
            // in its hidden pose.
            back.setFillAfter(true);
            back.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimating = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isOpened = false;
                    isAnimating = false;

                    view.setVisibility(View.INVISIBLE);
                    }
            });
        }
        view.startAnimation(back);
    }

    private void lazyForwardAnimation() {
        if (forward == null) {
            forward = AnimationUtils.loadAnimation(context, R.anim.forward);
            forward.setFillAfter(true);

            forward.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                    isAnimating = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isOpened = true;
                    isAnimating = false;
                }
            });
        }
        // A GONE view takes no layout space, so it is made INVISIBLE to get its bounds before the
        // forward animation makes it visible.
        if (view.getVisibility() == View.GONE)
            view.setVisibility(View.INVISIBLE);
        view.startAnimation(forward);
    }

    public void animate() {
        if (isAnimating)
            return;

        if (isOpened)
            lazyBackAnimation();
        else
            lazyForwardAnimation();
    }
}
