/*
 * Activity lifecycle steps as int constants, numbered 1 to 7 in lifecycle order with NOT_SET
 * first, kept only at compile time.
 */
package com.cydetec.common.dig.analytics.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p/>
 * Defines possible activity steps annotations
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ActivityState {

    int NOT_SET = 1;

    int CREATED = 2;

    int STARTED = 3;

    int RESUMED = 4;

    int PAUSED = 5;

    int STOPPED = 6;

    int DESTROYED = 7;
}
