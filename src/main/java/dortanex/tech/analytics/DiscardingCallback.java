package dortanex.tech.analytics;

import androidx.annotation.NonNull;

import java.io.IOException;

import kd.c0_2;
import kd.e_2;
import kd.f_2;

public final class DiscardingCallback implements f_2 {
    final ISAnalyticService service;

    public DiscardingCallback(ISAnalyticService service) {
        this.service = service;
    }

    /**
     * Closes the response without reading it. Failures are ignored.
     */
    @Override
    public void onResponse(@NonNull e_2 call, c0_2 response) {
        response.close();
    }

    @Override
    public void onFailure(@NonNull e_2 call, @NonNull IOException e) {}
}
