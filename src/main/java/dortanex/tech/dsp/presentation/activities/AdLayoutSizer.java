/*
 * Sizes an ad container once, after the first global layout pass, to the ad's banner size, limited
 * to the space that the enclosing container was measured at.
 */
package dortanex.tech.dsp.presentation.activities;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;

import c.AdUtils;

import dortanex.tech.dsp.unfiled.AdResponse;

public final class AdLayoutSizer implements ViewTreeObserver.OnGlobalLayoutListener {
    final FullscreenAdActivity activity;
    final AdResponse ad;
    final float scale;
    final ConstraintLayout container;
    final ConstraintLayout target;

    public AdLayoutSizer(FullscreenAdActivity activity, ConstraintLayout container, AdResponse ad, float scale, ConstraintLayout target) {
        this.activity = activity;
        this.container = container;
        this.ad = ad;
        this.scale = scale;
        this.target = target;
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener first makes the sizing run only once; setLayoutParams below
        // requests another layout, which would otherwise call this again.
        container.getViewTreeObserver().removeOnGlobalLayoutListener(this); // Unsubscribe
        int maxWidth = AdUtils.dpToPx(ad.getBannerWidth(), scale);
        int maxHeight = AdUtils.dpToPx(ad.getBannerHeight(), scale);

        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        // Each side takes the smaller of banner and measured size: a banner width that converts to
        // 640 px inside a 600 px container gets 600.
        layoutParams.width = Math.min(maxWidth, container.getMeasuredWidth());
        layoutParams.height = Math.min(maxHeight, container.getMeasuredHeight());
        target.setLayoutParams(layoutParams);
    }
}
