package dortanex.tech.analytics.domain.usecases;

import a.b_2;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import ce.a0_2;
import ce.b0_2;
import ce.c0_2;
import ce.e;
import ce.f;
import ce.y_2;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends requests with one shared client. A request that fails, or whose response gives an i()
 * other than 200, has its JSON body passed to recorder.b together with preferences.
 */
public final class AnalyticsSender {

    private final y_2 client = new y_2.a_2().b();
    final SharedPreferences preferences;
    final b_2 recorder;

    public AnalyticsSender(SharedPreferences preferences, b_2 recorder) {
        this.preferences = preferences;
        this.recorder = recorder;
    }

    /**
     * Returns null when writing the body fails or its UTF-8 text is not a JSON object, so nothing
     * is stored in those cases.
     */
    private JSONObject parseBody(b0_2 body) {
        okio.e buffer = new okio.e();
        try {
            body.writeTo(buffer);
            return new JSONObject(buffer.readUtf8());
        } catch (IOException ignored) {
        } catch (JSONException ignored) {
        }
        return null;
    }

    public void send(a0_2 request) {
        client.a(request).g(callback);
    }

    private void storeRequestBody(@NonNull e call) {
        b0_2 body = call.request().a();
        if (body == null)  {
            return;
        }
        JSONObject json = parseBody(body);
        if (json == null) {
            return;
        }
        recorder.b(preferences, json);
    }

    final f callback = new f() {
        @Override
        public void onFailure(@NonNull e call, @NonNull IOException e) {
            storeRequestBody(call);
        }

        @Override
        public void onResponse(@NonNull e call, @NonNull c0_2 response) {
            if (response.i() == 200) {
                return;
            }
            storeRequestBody(call);
        }
    };
}
