/*
 * Maps the ordinal of each AdLoadState to a fixed case number from 1 to 4, filled once when the
 * class loads. Each entry is set in its own try block, so a constant missing at run time leaves
 * only its own slot at 0.
 */
package dortanex.tech.core.mediation;

public abstract class AdStateSwitchMap {
    static final int[] STATE_ORDINALS = new int[AdLoadState.values().length];

    static {
        try {
            STATE_ORDINALS[AdLoadState.LOADED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            STATE_ORDINALS[AdLoadState.NOT_LOADED.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            STATE_ORDINALS[AdLoadState.LOADING.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            STATE_ORDINALS[AdLoadState.SHOWING.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }

    }
}
