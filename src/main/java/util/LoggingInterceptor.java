/*
 * OkHttp interceptor that logs the method and URL before passing a request on, then the status
 * code and URL once the response returns.
 */
package util;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request of the ad client and the answer's status code.
 */
public final class LoggingInterceptor implements Interceptor {

    private static final String TAG = "dortanex-http";

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        Log.i(TAG, "--> " + request.method() + " " + request.url());
        // If proceed throws an IOException, only the outgoing line has been logged and the
        // exception propagates to the caller.
        Response response = chain.proceed(request);
        Log.i(TAG, "<-- " + response.code() + " " + request.url());
        return response;
    }
}
