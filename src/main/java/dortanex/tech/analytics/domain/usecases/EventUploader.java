/*
 * Sends event requests asynchronously and keeps failed ones for later. UploadCallback calls back
 * into storeCall on a network failure or a non-200 reply. storeCall reads the JSON body back out
 * of the call and saves it in the EventStoreImpl under the given preferences.
 */
package dortanex.tech.analytics.domain.usecases;

import api.EventStore;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import impl.EventStoreImpl;

import java.io.IOException;
import java.util.Collections;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventUploader {

    /**
     * Built with this during field initialisation, so every upload from this instance shares one
     * callback bound to it.
     */
    final Callback callback = new UploadCallback(this);

    final SharedPreferences preferences;
    final EventStore store;

    private final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectionSpecs(Collections.singletonList(ConnectionSpec.MODERN_TLS))
            .build();

    public EventUploader(SharedPreferences preferences, EventStore store) {
        this.preferences = preferences;
        this.store = store;
    }

    public void upload(Request request) {
        httpClient.newCall(request).enqueue(callback);
    }

    private void storeCall(@NonNull Call call) {
        var body = call.request().body();

        // A request without a body has nothing to keep, so nothing is saved for it.
        if (body != null) {
            JSONObject json = readJson(body);
            if (json != null) {
                ((EventStoreImpl) store).saveEvent(preferences, json);
            }
        }
    }

    /**
     * Serialises the body into an okio Buffer and parses it as UTF-8 JSON. Read or parse errors
     * return null, in which case storeCall saves nothing.
     */
    private JSONObject readJson(RequestBody body) {
        var buffer = new Buffer();
        try {
            body.writeTo(buffer);
            return new JSONObject(buffer.readUtf8());
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /**
     * Static bridge that lets UploadCallback reach the private storeCall.
     */
    public static void storeCall(EventUploader uploader, Call call) {
        uploader.storeCall(call);
    }
}
