package com.cydetec.sdk.analytics.dependency;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Result of a hooked view event: 0 not recorded (analytics off), 1 recorded and handled by the
 * visual mapping, 2 recorded (or skipped as a repeated click) and left to the app.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface HookResult {
}
