package dortanex.tech.analytics.domain.usecases;

import java.util.Collections;

import kd.a0_2;
import kd.f_2;
import kd.l;
import kd.y_2;

public final class HttpPoster {

    private final y_2 httpClient = new y_2.a_2()
            .e(Collections.singletonList(l.j))
            .b();

    /**
     * The outcome goes only to the caller's callback. Nothing is stored on failure.
     */
    public void post(a0_2 request, f_2 callback) {
        httpClient.a(request).b(callback);
    }
}
