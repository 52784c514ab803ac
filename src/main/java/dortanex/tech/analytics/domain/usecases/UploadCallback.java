package dortanex.tech.analytics.domain.usecases;

import androidx.annotation.NonNull;

import java.io.IOException;

import kd.c0_2;
import kd.e_2;
import kd.f_2;

public final class UploadCallback implements f_2 {

    final EventUploader uploader;

    public UploadCallback(EventUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void onFailure(@NonNull e_2 call, @NonNull IOException e) {
        // A network error keeps the event for a retry.
        EventUploader.storeCall(uploader, call);
    }

    @Override
    public void onResponse(@NonNull e_2 call, @NonNull c0_2 responseData) {
        // Only exactly 200 counts as delivered. Any other code, even another 2xx, stores the
        // event.
        if (responseData.e() == 200) return;
        EventUploader.storeCall(uploader, call);
    }
}
