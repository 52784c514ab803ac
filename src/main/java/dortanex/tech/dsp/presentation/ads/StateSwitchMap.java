package dortanex.tech.dsp.presentation.ads;

import core.AdState;

/**
 * Maps each AdState ordinal to a 1-based case number for switches; states not listed stay 0.
 */
public abstract class StateSwitchMap {
    static final int[] STATE_ORDINALS;

    static {
        int[] ordinals = new int[AdState.values().length];
        STATE_ORDINALS = ordinals;
        try {
            ordinals[AdState.NOT_LOADED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            STATE_ORDINALS[AdState.LOADED.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
