package dortanex.tech.unfiled;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

/**
 * What a waterfall hands an adapter for one load or show.
 */
public interface AdapterParameters {

    @Nullable
    String getAdUnitId();

    @Nullable
    String getThirdPartyAdPlacementId();

    @NonNull
    HashMap<String, Object> getServerParameters();

    boolean hasUserConsent();
}
