/*
 * Inflates the given layout resource for the activity through the repository and delivers the
 * resulting view to the caller's callback, which is passed through unchanged.
 */
package dortanex.tech.dsp.domain.usecases;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import dortanex.tech.dsp.domain.repositories.InflateLayoutRepository;
import dortanex.tech.dsp.unfiled.UnfiledCallback;

public class GetViewUsecase {
    public void execute(@NonNull Activity activity, int layoutId, UnfiledCallback<View> callback, InflateLayoutRepository inflateLayoutRepository) {
        inflateLayoutRepository.getView(activity, layoutId, callback);
    }
}
