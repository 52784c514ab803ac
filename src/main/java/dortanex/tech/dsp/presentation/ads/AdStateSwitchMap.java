package dortanex.tech.dsp.presentation.ads;

import core.AdState;

public abstract class AdStateSwitchMap {
    // Maps AdState ordinals to switch case labels
    static final int[] $SwitchMap$core$AdState = new int[AdState.values().length];

    static {
        try {
            $SwitchMap$core$AdState[AdState.NOT_LOADED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$core$AdState[AdState.LOADED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
