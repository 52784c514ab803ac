/*
 * Maps each AdLoadState ordinal to a case number: NOT_LOADED to 1, LOADED to 2, and every other
 * state keeps the array default 0.
 */
package dortanex.tech.dsp.presentation.ads;

import dortanex.tech.core.mediation.AdLoadState;

public abstract class AdStateSwitchMap {
    // Maps AdLoadState ordinals to switch case labels
    static final int[] STATE_ORDINALS = new int[AdLoadState.values().length];

    static {
        // A NoSuchFieldError for an absent constant is swallowed, so the other entry is still
        // filled.
        try {
            STATE_ORDINALS[AdLoadState.NOT_LOADED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            STATE_ORDINALS[AdLoadState.LOADED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
