/*
 * Source-retained annotation that holds negative type codes for text and image messages.
 */
package com.cydetec.sdk.cmq.itf;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MsgType {
    int MESSAGE_TEXT = -1;
    int MESSAGE_IMG = -2;
}
