/*
 * Source-retained int constants flagging whether an @ mention is absent (NONE, 0) or present (AT,
 * 1).
 */
package com.cydetec.common.vr.param;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 是否有@
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AtStatusType {
    int NONE = 0;
    int AT = 1;
}
