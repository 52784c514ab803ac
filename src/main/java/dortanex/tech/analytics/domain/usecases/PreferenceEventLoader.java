/*
 * Reads stored events from SharedPreferences into a map of JSON objects keyed by string, by
 * delegating to the given parser.
 */
package dortanex.tech.analytics.domain.usecases;

import android.content.SharedPreferences;

import preferences.PreferenceParser;

import java.util.HashMap;

import org.json.JSONObject;

import storage.StoredEventParser;

public final class PreferenceEventLoader {
    final PreferenceParser parser;

    public PreferenceEventLoader(PreferenceParser parser) {
        this.parser = parser;
    }

    public HashMap<String, JSONObject> load(SharedPreferences sp) {
        // The parser must be a StoredEventParser, or this cast throws ClassCastException.
        return ((StoredEventParser) parser).parse(sp);
    }
}
