/*
 * Inflates a layout resource on the activity's UI thread and hands the new view to the callback
 * from that same thread.
 */
package dortanex.tech.dsp.data.repositories;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import dortanex.tech.dsp.domain.repositories.InflateLayoutRepository;
import dortanex.tech.dsp.unfiled.UnfiledCallback;

public class InflateLayoutRepositoryImpl implements InflateLayoutRepository {
    @Override
    public void getView(@NonNull final Activity activity, final int layoutId, final UnfiledCallback<View> callback) {
        activity.runOnUiThread(() -> {
            // With a null root the view has no parent, and the layout params of its root element
            // are not resolved against a container.
            View view = activity.getLayoutInflater().inflate(layoutId, null);
            callback.onSuccess(view);
        });
    }
}
