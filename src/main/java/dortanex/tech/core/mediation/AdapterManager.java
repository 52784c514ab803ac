/*
 * A lazily created singleton that builds the mediation adapters by reflection once, in
 * ADAPTER_CLASSES order. A list index is therefore a waterfall position, which callers step
 * through with getAdapter. initializeAdapter looks up that position and starts the adapter's
 * initialization with the given listener. Past the end it does nothing, so that listener is never
 * called.
 */
package dortanex.tech.core.mediation;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import dortanex.tech.unfiled.AdapterInitializationListener;
import dortanex.tech.unfiled.AdapterInitializationParameters;
import dortanex.tech.unfiled.UnfiledMediationAdapter;

/**
 * Holds the waterfall's adapters in their fixed order. An adapter whose class is not on the class
 * path is left out, so the waterfall has only the networks the app ships.
 */
public final class AdapterManager {

    private static final String TAG = "dortanex-adapter-manager";
    /**
     * This order is the waterfall order. A class that cannot be loaded or built shifts every later
     * adapter down by one index.
     */
    private static final String[] ADAPTER_CLASSES = {
            "dortanex.tech.adapters.dortanex.DortanexAdapter",
            "dortanex.tech.adapters.ironsource.IronSourceAdapter",
            "dortanex.tech.adapters.mintegral.MintegralAdapter",
            "dortanex.tech.adapters.yandex.YandexAdapter"
    };

    @Nullable
    private static AdapterManager instance;

    @NonNull
    private final List<UnfiledMediationAdapter> adapters = new ArrayList<>();

    private AdapterManager() {
        for (String className : ADAPTER_CLASSES) {
            try {
                // Needs a no-argument constructor. Any reflective failure, not only a missing
                // class, leaves the adapter out and logs it at info level.
                adapters.add((UnfiledMediationAdapter) Class.forName(className).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                Log.i(TAG, "Adapter is not available: " + className);
            }
        }
    }

    /**
     * Synchronized, so two threads arriving first cannot build two managers and create the
     * adapters twice.
     */
    @NonNull
    public static synchronized AdapterManager getInstance() {
        if (instance == null) {
            instance = new AdapterManager();
        }
        return instance;
    }

    @NonNull
    public List<UnfiledMediationAdapter> getAdapters() {
        // Returns the field itself, so callers see and share the same list.
        return adapters;
    }

    /**
     * Null past the end of the waterfall.
     */
    @Nullable
    public UnfiledMediationAdapter getAdapter(int index) {
        return index >= 0 && index < adapters.size() ? adapters.get(index) : null;
    }

    public void initializeAdapter(@NonNull Activity activity,
                                  @NonNull AdapterInitializationParameters parameters,
                                  int index,
                                  @NonNull AdapterInitializationListener listener) {
        UnfiledMediationAdapter adapter = getAdapter(index);
        if (adapter != null) {
            adapter.initialize(activity, parameters, listener);
        }
    }
}
