package dortanex.tech.dsp.presentation;

import androidx.annotation.NonNull;

import ce.a0_2;
import ce.c0_2;
import ce.e;
import ce.f;
import ce.y_2;

import java.io.IOException;

public class Tracker {
     private String url;
     private y_2 httpClient;
     private final f callback = new f() {
        // Failures are ignored, with no retry.
        @Override public void onFailure(@NonNull e call, @NonNull IOException e) {
        }

        @Override
        public void onResponse(@NonNull e call, c0_2 response) {
            // The response is closed unread; its content is never used.
            response.close();
        }
    };

    public  void call() {
        if (url != null) {
            // Sends only when url is set; httpClient must be set before this runs.
            final a0_2 postRequest = new a0_2.a_2().t(url).d().b();
            httpClient.a(postRequest).g(callback);
        }
    }

    public void setHttpClient(y_2 httpClient) {
        this.httpClient = httpClient;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
