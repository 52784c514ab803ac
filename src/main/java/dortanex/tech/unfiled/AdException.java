/*
 * Carries a numeric failure code, a message and a map of extra info, and serializes them to JSON.
 * Constructors given no message derive one from the code through describe. Constructors given no
 * map start with an empty one. The optional caused string is set afterwards and appears only in
 * toJSONString.
 */
package dortanex.tech.unfiled;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad failure with a numeric code: 1 internal error, 3 time-out, 4 no fill, 6 wrong
 * configuration. The external info carries what the ad server sent along (request and network IDs).
 */
public class AdException extends Exception {

    private final int code;
    @NonNull
    private final HashMap<String, Object> externalInfo;
    @Nullable
    private String caused;

    public AdException(int code) {
        // For example, new AdException(3) gets the message "Request timed out".
        this(code, describe(code), new HashMap<>());
    }

    public AdException(int code, @NonNull String message) {
        this(code, message, new HashMap<>());
    }

    public AdException(int code, @NonNull HashMap<String, Object> externalInfo) {
        this(code, describe(code), externalInfo);
    }

    public AdException(int code, @NonNull String message, @NonNull HashMap<String, Object> externalInfo) {
        super(message);
        this.code = code;
        this.externalInfo = externalInfo;
    }

    @NonNull
    private static String describe(int code) {
        switch (code) {
            case 3: return "Request timed out";
            case 4: return "No fill";
            case 6: return "Invalid configuration";
            // Any code other than 3, 4 or 6, code 1 included, falls here.
            default: return "Internal error";
        }
    }

    public int getCode() {
        return code;
    }

    @NonNull
    public HashMap<String, Object> getExternalInfo() {
        // Returns the stored map itself, so entries a caller adds later show up in toJSONString.
        return externalInfo;
    }

    public void setCaused(@Nullable String caused) {
        this.caused = caused;
    }

    @NonNull
    public String toJSONString() {
        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
            json.put("message", getMessage());
            // org.json removes a key that is put with null, so an unset caused is left out of the
            // output.
            json.put("caused", caused);
            json.put("externalInfo", new JSONObject(externalInfo));
            return json.toString();
        } catch (JSONException e) {
            // If building fails, an empty object is returned instead of an exception.
            return "{}";
        }
    }
}
