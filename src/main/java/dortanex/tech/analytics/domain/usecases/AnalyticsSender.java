/*
 * Sends requests without waiting for them, then stores the body locally when delivery does not
 * succeed. send enqueues the request and returns at once, and the single callback field decides
 * later whether the body must be kept. Both failure paths meet in storeRequestBody, which recovers
 * the JSON from the call itself and passes it to recorder; a request with no body, or a body that
 * is not a JSON object, is dropped without being saved. The handlers run on OkHttp's dispatcher
 * threads, so saveEvent is called off the main thread and may be called concurrently.
 */
package dortanex.tech.analytics.domain.usecases;

import impl.EventStoreImpl;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends requests with one shared client. A request that fails, or whose response gives a code()
 * other than 200, has its JSON body passed to recorder.saveEvent together with preferences.
 */
public final class AnalyticsSender {

    /**
     * Built once and reused for every send, so all calls share one connection pool and dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().build();
    final SharedPreferences preferences;
    final EventStoreImpl recorder;

    public AnalyticsSender(SharedPreferences preferences, EventStoreImpl recorder) {
        this.preferences = preferences;
        this.recorder = recorder;
    }

    /**
     * Writes the body into an in-memory buffer and parses the text as UTF-8 JSON; returns null
     * when writing fails or the text is not a JSON object, for example a form body such as a=1.
     */
    private JSONObject parseBody(RequestBody body) {
        okio.Buffer buffer = new okio.Buffer();
        try {
            body.writeTo(buffer);
            return new JSONObject(buffer.readUtf8());
        } catch (IOException ignored) {
        } catch (JSONException ignored) {
        }
        return null;
    }

    /**
     * The outcome arrives later through callback, not through a return value or exception here.
     */
    public void send(Request request) {
        client.newCall(request).enqueue(callback);
    }

    /**
     * Reads the body from the call's own request, so nothing needs to be kept between send and the
     * callback.
     */
    private void storeRequestBody(@NonNull Call call) {
        RequestBody body = call.request().body();
        if (body == null)  {
            return;
        }
        JSONObject json = parseBody(body);
        if (json == null) {
            return;
        }
        recorder.saveEvent(preferences, json);
    }

    /**
     * Holds no per-call state: each handler gets everything it needs from its Call argument.
     */
    final Callback callback = new Callback() {
        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            storeRequestBody(call);
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) {
            // Only the status code is read, so the body is closed first to release the connection
            // on both branches.
            response.close();
            // Any code other than 200, including other 2xx codes such as 204, counts as a failure
            // and stores the body.
            if (response.code() == 200) {
                return;
            }
            storeRequestBody(call);
        }
    };
}
