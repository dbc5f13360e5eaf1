package com.cydetec.common.dig.analytics.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Defines in background / foreground annotations
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AppState {
    /**
     * IN_BACKGROUND
     */
    int IN_BACKGROUND = 1;

    /**
     * IN_ACTIVITY
     */
    int IN_ACTIVITY = 2;
}
