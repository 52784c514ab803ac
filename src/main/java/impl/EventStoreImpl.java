/*
 * Saves, lists, reads and removes events in a SharedPreferences instance that the caller passes to
 * each method. The store itself holds no state. Saves use a random UUID key and commit with apply.
 * Every read goes through parse, which yields null for values that are not strings or are not
 * valid JSON.
 */
package impl;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import api.EventStore;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps events in the given preferences as JSON strings, each under a key of its own.
 */
public final class EventStoreImpl implements EventStore {

    public void saveEvent(@NonNull SharedPreferences preferences, @NonNull JSONObject event) {
        // Each call adds a new entry under a fresh key, so saving the same event twice stores two
        // copies.
        preferences.edit().putString(UUID.randomUUID().toString(), event.toString()).apply();
    }

    /**
     * Every stored key, with null for an entry that is not a readable event.
     */
    @NonNull
    public HashMap<String, JSONObject> getAllEvents(@NonNull SharedPreferences preferences) {
        HashMap<String, JSONObject> events = new HashMap<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            events.put(entry.getKey(), parse(entry.getValue()));
        }
        return events;
    }

    @Nullable
    public JSONObject getEvent(@NonNull SharedPreferences preferences, @NonNull String key) {
        // A missing key and an unreadable value both give null.
        return parse(preferences.getAll().get(key));
    }

    public void removeEvent(@NonNull SharedPreferences preferences, @NonNull String key) {
        preferences.edit().remove(key).apply();
    }

    @Nullable
    private static JSONObject parse(@Nullable Object value) {
        // Also covers null, since instanceof is false for it.
        if (!(value instanceof String)) return null;
        try {
            return new JSONObject((String) value);
        } catch (JSONException e) {
            return null;
        }
    }
}
