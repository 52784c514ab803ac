/*
 * Looks up the advertising identifier and returns it later through a callback.
 */
package dortanex.tech.dsp.domain.repositories;

import android.content.Context;

import androidx.annotation.NonNull;

import dortanex.tech.dsp.unfiled.UnfiledCallback;

public interface AdvertisingRepository {
    void getIfa(@NonNull Context context, UnfiledCallback<String> callback);
}
