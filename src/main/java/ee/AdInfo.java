package ee;

import androidx.annotation.Nullable;

/**
 * The companion (end card) of a rewarded ad: its markup and its click and impression trackers.
 */
public class AdInfo {

    @Nullable
    private final String markup;
    @Nullable
    private final String clickUrl;
    @Nullable
    private final String impressionUrl;

    public AdInfo(@Nullable String markup, @Nullable String clickUrl, @Nullable String impressionUrl) {
        this.markup = markup;
        this.clickUrl = clickUrl;
        this.impressionUrl = impressionUrl;
    }

    @Nullable
    public String getMarkup() {
        return markup;
    }

    @Nullable
    public String getClickUrl() {
        return clickUrl;
    }

    @Nullable
    public String getImpressionUrl() {
        return impressionUrl;
    }
}
