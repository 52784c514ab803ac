/*
 * Inflates a layout resource on an activity's UI thread and hands the resulting view to a
 * listener. The public async method only schedules the work; the private method does the inflation
 * and the callback.
 */
package device;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import providers.ActivityInflater;

import model.ResultListener;

public final class ActivityViewInflater implements ActivityInflater {

    private static void inflateLayout(
        Activity activity, int layoutResource, ResultListener listener
    ) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // A null root means the view is not attached to any parent.
        View view = inflater.inflate(layoutResource, null);
        listener.onResult(view);
    }

    public void inflateAsync(@NonNull Activity activity, int layoutResource, ResultListener listener) {
        // runOnUiThread runs the work at once if the caller is already on the UI thread, and
        // otherwise posts it. Either way the listener receives the view on the UI thread.
        activity.runOnUiThread(() -> inflateLayout(activity, layoutResource, listener));
    }
}
