/*
 * Fetches the advertising identifier asynchronously through the repository and hands it to the
 * caller's callback; a null or empty identifier is swapped for the all-zero default before
 * forwarding, so the caller always receives a non-empty string.
 */
package dortanex.tech.dsp.domain.usecases;

import android.content.Context;

import dortanex.tech.dsp.domain.repositories.AdvertisingRepository;
import dortanex.tech.dsp.unfiled.UnfiledCallback;

public class GetIfaUsecase {
    public static final String DEFAULT_IFA = "00000000-0000-0000-0000-000000000000";

    public void execute(Context context, UnfiledCallback<String> callback, AdvertisingRepository advertisingRepository){
        advertisingRepository.getIfa(context, new UnfiledCallback<String>() {
            @Override
            public void onSuccess(String ifa) {
                if (ifa == null || ifa.isEmpty())
                    ifa = DEFAULT_IFA;
                callback.onSuccess(ifa);
            }
        });
    }
}
