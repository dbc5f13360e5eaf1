/*
 * JSON helpers sharing one static Gson; genErrorMsg wraps a serialised ErrorMsgBean as an
 * "&errorJson=" fragment.
 */
package com.cydetec.common.vr.rtc;

import com.google.gson.Gson;

public class Utils {
    private static final Gson sGson = new Gson();

    public static String genErrorMsg(ErrorMsgBean errorMsgBean) {
        return "&errorJson=" + sGson.toJson(errorMsgBean);
    }

    public static String toJson(Object object) {
        return sGson.toJson(object);
    }
}
