/*
 * Resends one stored event, named by key, from the preferences-backed store. The callback holds
 * this sender and uses its preferences, key and store to delete the entry after a 200 reply.
 */
package dortanex.tech.analytics.domain.usecases;

import api.EventStore;
import api.RequestBuilder;

import android.content.SharedPreferences;

import impl.EventStoreImpl;
import impl.RequestBuilderImpl;

import java.util.Collections;

import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

public final class StoredEventSender {

    /**
     * Created with this during field initialisation, so it sees the preferences, key and store set
     * by the constructor before any send.
     */
    final Callback callback = new StoredEventCallback(this);

    final SharedPreferences preferences;
    final String key;
    final EventStore store;

    private final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectionSpecs(Collections.singletonList(ConnectionSpec.MODERN_TLS))
            .build();

    public StoredEventSender(SharedPreferences preferences, String key, EventStore store) {
        this.preferences = preferences;
        this.store = store;
        this.key = key;
    }

    public void send(RequestBuilder jsonBuilder) {
        JSONObject json = ((EventStoreImpl) store).getEvent(preferences, key);

        // With no JSON for the key, the entry is removed instead of sent, so the key is not tried
        // again.
        if (json == null) {
            ((EventStoreImpl) store).removeEvent(preferences, key);
        } else {
            // The request is built from the stored JSON with the same event-request path used for
            // fresh events.
            var request = ((RequestBuilderImpl) jsonBuilder).buildEventRequest(json);
            httpClient.newCall(request).enqueue(callback);
        }
    }
}
