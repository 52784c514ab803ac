/*
 * Immutable value holder. The constructor stores the five strings as given, without checks, so the
 * annotations only tell callers which values may be null.
 */
package dortanex.tech.dsp.unfiled;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Identity of one ad unit on the ad server and the publisher's cabinet it belongs to.
 */
public class AdConfig {

    /**
     * Either ID may be absent, while the URL, cabinet and platform must always be given.
     */
    @Nullable
    public final String publisherID;
    @Nullable
    public final String unitID;
    @NonNull
    public final String publisherUrl;
    @NonNull
    public final String cabinet;
    @NonNull
    public final String platform;

    public AdConfig(@Nullable String publisherID,
                    @Nullable String unitID,
                    @NonNull String publisherUrl,
                    @NonNull String cabinet,
                    @NonNull String platform) {
        this.publisherID = publisherID;
        this.unitID = unitID;
        this.publisherUrl = publisherUrl;
        this.cabinet = cabinet;
        this.platform = platform;
    }
}
