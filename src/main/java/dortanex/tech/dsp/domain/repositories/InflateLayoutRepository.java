/*
 * Inflates a layout resource for an activity and delivers the View through a callback instead of
 * returning it.
 */
package dortanex.tech.dsp.domain.repositories;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import dortanex.tech.dsp.unfiled.UnfiledCallback;

public interface InflateLayoutRepository {
    void getView(@NonNull Activity activity, int layoutId, UnfiledCallback<View> callback);
}
