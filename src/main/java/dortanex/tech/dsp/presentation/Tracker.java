/*
 * Fires a GET request at a configured URL without waiting for or reading the result.
 */
package dortanex.tech.dsp.presentation;

import androidx.annotation.NonNull;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

import java.io.IOException;

public class Tracker {
     private String url;
     private OkHttpClient httpClient;
     private final Callback callback = new Callback() {
        @Override public void onFailure(@NonNull Call call, @NonNull IOException e) {
        }

        @Override
        public void onResponse(@NonNull Call call, Response response) {
            // The body is never read, so closing the response releases its connection; failures
            // are ignored.
            response.close();
        }
    };

    public  void call() {
        // Does nothing until a URL is set; the HTTP client must also be set first.
        if (url != null) {
            final Request request = new Request.Builder().url(url).get().build();
            httpClient.newCall(request).enqueue(callback);
        }
    }

    public void setHttpClient(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
