package dortanex.tech.dsp.domain.usecases;

import android.content.Context;

import defaults.DefaultAdLoader;

import contracts.AdLoader;

import ads.AdCallback;

public final class AdLoadUseCase {
    public static final String NIL_UUID = "00000000-0000-0000-0000-000000000000";

    /**
     * Load ad using provided dependencies.
     *
     * @param context         context handed to the loader.
     * @param callback        callback wrapped in the load listener.
     * @param adLoader ad loader.
     */
    public void loadAd(
            Context context,
            AdCallback callback,
            AdLoader adLoader
    ) {
        // The listener wraps the callback and this use case. The loader must be a DefaultAdLoader,
        // or the cast below throws ClassCastException.
        AdLoadListener listener = new AdLoadListener(this, callback);
        ((DefaultAdLoader) adLoader).load(context, listener);
    }
}
