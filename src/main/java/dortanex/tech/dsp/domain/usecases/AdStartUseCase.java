package dortanex.tech.dsp.domain.usecases;

import android.content.Context;

import androidx.annotation.NonNull;

import defaults.DefaultAdStarter;

import contracts.AdStarter;

import ads.AdCallback;

/**
 * Only DefaultAdStarter is supported. Any other AdStarter implementation fails the cast in startAd
 * with ClassCastException.
 */
public final class AdStartUseCase {
    /**
     * Start ad using provided dependencies.
     *
     * @param context         context handed to the starter.
     * @param callback        callback handed to the starter.
     * @param adStarter ad starter.
     */
    public void startAd(
            Context context,
            AdCallback callback,
            @NonNull AdStarter adStarter
    ) {
        ((DefaultAdStarter) adStarter).start(context, callback);
    }
}
