/*
 * Layout-load listener: the result is cast to a View and stored on the ad, then the wrapped
 * callback gets a null result.
 */
package dortanex.tech.dsp.presentation.ads;

import android.util.Log;
import android.view.View;

import core.ResultListener;

public final class LayoutCallback extends ResultListener {
    final FullscreenAdBase ad;
    final ResultListener callback;

    public LayoutCallback(FullscreenAdBase ad, ResultListener callback) {
        this.ad = ad;
        this.callback = callback;
    }

    @Override
    public void onResult(Object result) {
        onLayoutLoaded((View) result);
    }

    public void onLayoutLoaded(View view) {
        // The view is set before the callback runs, so the callback can rely on it.
        this.ad.setView(view);
        Log.i(FullscreenAdBase.TAG, "Layout loaded successfully");
        this.callback.onResult(null);
    }
}
