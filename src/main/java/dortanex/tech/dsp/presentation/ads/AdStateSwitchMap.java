package dortanex.tech.dsp.presentation.ads;

import dortanex.tech.core.mediation.AdLoadState;

public abstract class AdStateSwitchMap {
    // Maps AdLoadState ordinals to switch case labels
    static final int[] $SwitchMap$core$AdLoadState = new int[AdLoadState.values().length];

    static {
        try {
            $SwitchMap$core$AdLoadState[AdLoadState.NOT_LOADED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$core$AdLoadState[AdLoadState.LOADED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
