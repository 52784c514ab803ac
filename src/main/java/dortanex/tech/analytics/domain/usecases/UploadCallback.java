/*
 * Callback for fresh event uploads that hands failed calls back to EventUploader for storage.
 */
package dortanex.tech.analytics.domain.usecases;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

public final class UploadCallback implements Callback {

    final EventUploader uploader;

    public UploadCallback(EventUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        // Network failure, so the request body is saved for a later resend.
        EventUploader.storeCall(uploader, call);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        response.close();
        // Only 200 counts as delivered; any other code also stores the event.
        if (response.code() == 200) return;
        EventUploader.storeCall(uploader, call);
    }
}
