/*
 * Handles the reply to a resent stored event. The entry is removed from the store only on HTTP
 * 200, so failures and other codes leave it in place.
 */
package dortanex.tech.analytics.domain.usecases;

import androidx.annotation.NonNull;

import impl.EventStoreImpl;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

public final class StoredEventCallback implements Callback {

    final StoredEventSender sender;

    public StoredEventCallback(StoredEventSender sender) {
        this.sender = sender;
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        // Closing first frees the response body, and the status code stays readable after close.
        response.close();
        if (response.code() == 200) {
            ((EventStoreImpl) sender.store).removeEvent(sender.preferences, sender.key);
        }
    }

    /**
     * The stored event is kept, so it can be sent again on a later attempt.
     */
    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        //do nothing
    }
}
