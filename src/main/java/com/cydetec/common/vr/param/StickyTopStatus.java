/*
 * Source-retained int constants for whether a conversation is pinned to the top: NONE is 0,
 * STICKY_TOP is 1.
 */
package com.cydetec.common.vr.param;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 会话置顶
 */
@Retention(RetentionPolicy.SOURCE)
public @interface StickyTopStatus {
    int NONE = 0;
    int STICKY_TOP = 1;
}
