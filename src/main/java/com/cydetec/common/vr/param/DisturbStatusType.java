/*
 * Source-retained int constants for a conversation's do-not-disturb flag: NONE is 0, NO_DISTURB is
 * 1.
 */
package com.cydetec.common.vr.param;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 消息免打扰
 */
@Retention(RetentionPolicy.SOURCE)
public @interface DisturbStatusType {
    int NONE = 0;
    int NO_DISTURB = 1;
}
