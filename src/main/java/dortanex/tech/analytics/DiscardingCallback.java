/*
 * OkHttp callback for fire-and-forget requests. A response is closed without reading its body,
 * which releases its connection, and a failure is ignored.
 */
package dortanex.tech.analytics;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

public final class DiscardingCallback implements Callback {
    final ISAnalyticService service;

    public DiscardingCallback(ISAnalyticService service) {
        this.service = service;
    }

    @Override
    public void onResponse(@NonNull Call call, Response response) {
        response.close();
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {}
}
