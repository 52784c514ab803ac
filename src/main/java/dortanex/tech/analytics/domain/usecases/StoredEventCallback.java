package dortanex.tech.analytics.domain.usecases;

import androidx.annotation.NonNull;

import impl.EventStoreImpl;

import java.io.IOException;

import kd.c0_2;
import kd.e_2;
import kd.f_2;

public final class StoredEventCallback implements f_2 {

    final StoredEventSender sender;

    public StoredEventCallback(StoredEventSender sender) {
        this.sender = sender;
    }

    @Override
    public void onResponse(@NonNull e_2 call, @NonNull c0_2 response) {
        // Only a 200 removes the entry. Other codes and failures leave it for the next send.
        if (response.e() == 200) {
            ((EventStoreImpl) sender.store).removeEvent(sender.preferences, sender.key);
        }
    }

    @Override
    public void onFailure(@NonNull e_2 call, @NonNull IOException e) {
        //do nothing
    }
}
