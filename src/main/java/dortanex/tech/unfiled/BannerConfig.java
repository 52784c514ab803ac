package dortanex.tech.unfiled;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * Where the app wants its banner: the adapter that shows one adds its view to this container.
 */
public class BannerConfig {

    @NonNull
    private final ViewGroup container;

    public BannerConfig(@NonNull ViewGroup container) {
        this.container = container;
    }

    @NonNull
    public ViewGroup getContainer() {
        return container;
    }
}
