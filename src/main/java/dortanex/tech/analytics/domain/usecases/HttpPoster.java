/*
 * Sends a request asynchronously over a client restricted to modern TLS, with the callback
 * supplied per call.
 */
package dortanex.tech.analytics.domain.usecases;

import java.util.Collections;

import okhttp3.Request;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

public final class HttpPoster {

    private final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectionSpecs(Collections.singletonList(ConnectionSpec.MODERN_TLS))
            .build();

    /**
     * Returns at once, and OkHttp calls the callback later on its own thread.
     */
    public void post(Request request, Callback callback) {
        httpClient.newCall(request).enqueue(callback);
    }
}
