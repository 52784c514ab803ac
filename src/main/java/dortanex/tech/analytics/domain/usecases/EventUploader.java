package dortanex.tech.analytics.domain.usecases;

import api.EventStore;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import impl.EventStoreImpl;

import java.io.IOException;
import java.util.Collections;

import kd.a0_2;
import kd.b0_2;
import kd.e_2;
import kd.f_2;
import kd.l;
import kd.y_2;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends each event once. If the send fails or the reply is not 200, the request body is read back
 * as JSON and saved for a later resend.
 */
public final class EventUploader {

    final f_2 callback = new UploadCallback(this);

    final SharedPreferences preferences;
    final EventStore store;

    private final y_2 httpClient = new y_2.a_2()
            .e(Collections.singletonList(l.j))
            .b();

    public EventUploader(SharedPreferences preferences, EventStore store) {
        this.preferences = preferences;
        this.store = store;
    }

    public void upload(a0_2 request) {
        // The outcome arrives in UploadCallback, not here.
        httpClient.a(request).b(callback);
    }

    private void storeCall(@NonNull e_2 call) {
        var body = call.request().a();

        // A request without a body saves nothing.
        if (body != null) {
            JSONObject json = readJson(body);
            if (json != null) {
                ((EventStoreImpl) store).saveEvent(preferences, json);
            }
        }
    }

    private JSONObject readJson(b0_2 body) {
        var buffer = new Buffer();
        try {
            body.writeTo(buffer);
            return new JSONObject(buffer.readUtf8());
        } catch (IOException | JSONException e) {
            // A body that cannot be read or parsed as JSON is dropped, not stored.
            return null;
        }
    }

    /**
     * Lets UploadCallback reach the private storeCall.
     */
    public static void storeCall(EventUploader uploader, e_2 call) {
        uploader.storeCall(call);
    }
}
