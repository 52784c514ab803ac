package dortanex.tech.dsp.presentation.ads;

import dortanex.tech.core.mediation.AdLoadState;

/**
 * Maps each AdLoadState ordinal to a 1-based case number for switches; states not listed stay 0.
 */
public abstract class StateSwitchMap {
    static final int[] STATE_ORDINALS;

    static {
        int[] ordinals = new int[AdLoadState.values().length];
        STATE_ORDINALS = ordinals;
        try {
            ordinals[AdLoadState.NOT_LOADED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            STATE_ORDINALS[AdLoadState.LOADED.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
