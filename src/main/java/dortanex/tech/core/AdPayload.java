package dortanex.tech.core;

import androidx.annotation.NonNull;

/**
 * What the app's listener receives with each waterfall event: the placement the ad was made for.
 */
public class AdPayload {

    @NonNull
    private final String placementName;

    public AdPayload(@NonNull String placementName) {
        this.placementName = placementName;
    }

    @NonNull
    public String getPlacementName() {
        return placementName;
    }
}
