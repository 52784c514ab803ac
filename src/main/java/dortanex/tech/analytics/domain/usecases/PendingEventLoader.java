/*
 * Returns every saved pending event from the store, keyed as the store keeps them, for the given
 * preferences.
 */
package dortanex.tech.analytics.domain.usecases;

import api.EventStore;

import android.content.SharedPreferences;

import impl.EventStoreImpl;

import java.util.HashMap;

import org.json.JSONObject;

public final class PendingEventLoader {

    final EventStore store;

    public PendingEventLoader(EventStore store) {
        this.store = store;
    }

    public HashMap<String, JSONObject> load(SharedPreferences preferences) {
        return ((EventStoreImpl) store).getAllEvents(preferences);
    }
}
