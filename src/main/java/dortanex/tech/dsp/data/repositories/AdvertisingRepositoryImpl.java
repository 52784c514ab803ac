/*
 * Looks up the Google advertising ID on a background AsyncTask and delivers it to the callback
 * from onPostExecute, which runs on the main thread. When Play services is missing or the lookup
 * fails, the callback still fires, with null.
 */
package dortanex.tech.dsp.data.repositories;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

import dortanex.tech.dsp.domain.repositories.AdvertisingRepository;
import dortanex.tech.dsp.unfiled.UnfiledCallback;

public class AdvertisingRepositoryImpl implements AdvertisingRepository {

    @Override
    public void getIfa(@NonNull final Context context, final UnfiledCallback<String> callback) {
        // getAdvertisingIdInfo blocks and may not be called on the main thread, so the lookup runs
        // in doInBackground.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return fetchIfa(context);
            }

            @Override
            protected void onPostExecute(String ifa) {
                callback.onSuccess(ifa);
            }
        }.execute();
    }

    /**
     * Turns each of the three caught exceptions into a null result, so every getIfa call ends in
     * exactly one onSuccess.
     */
    private String fetchIfa(Context context) {
        String ifa = null;
        try {
            ifa = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IOException ignored) {
        }
        return ifa;
    }
}
