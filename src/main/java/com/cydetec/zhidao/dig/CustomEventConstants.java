/*
 * String constants for custom event names and for the three severity levels accepted as the type
 * of CustomEventManager.post.
 */
package com.cydetec.zhidao.dig;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface CustomEventConstants {
    /**
     * With source retention, StringDef only lets lint flag other strings; nothing is checked at
     * runtime.
     */
    @StringDef({Type.INFO, Type.WARNING, Type.ERROR})
    @Retention(RetentionPolicy.SOURCE)
    @interface Type {
        String INFO = "INFO";
        String WARNING = "WARNING";
        String ERROR = "ERROR";
    }

    String REGISTER_DEVICE = "REGISTER_DEVICE";
    String SYNC_TIME_SUCCEED = "SYNC_TIME_SUCCEED";
    @Deprecated
    String SYNC_SERVER_TIME = "SYNC_SERVER_TIME";
    String EXAM_TIME_TRACE = "EXAM_TIME_TRACE";
    String QRCODE_OPEN_CAMERA = "QRCODE_OPEN_CAMERA";
    String WEBVIEW_SCHEME = "WEBVIEW_SCHEME";
    String EXAM_BUG_TRACE = "EXAM_BUG_TRACE";
    String WEBVIEW_DESTROY = "WEBVIEW_DESTROY";
    String AUDIO_LIST_ERROR = "AUDIO_LIST_ERROR";
}
