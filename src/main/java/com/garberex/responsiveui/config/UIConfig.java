package com.garberex.responsiveui.config;

/**
 * The screen state that the responsive layouts follow.
 */
public class UIConfig {

    public enum Status {
        FOLD,
        UNFOLD,
        UNFOLDING,
        UNKNOWN
    }
}
