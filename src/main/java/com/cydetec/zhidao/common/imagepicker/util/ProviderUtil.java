/*
 * Builds the FileProvider authority string by appending ".provider" to the app's package name.
 */
package com.cydetec.zhidao.common.imagepicker.util;

import android.content.Context;

public class ProviderUtil {
    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".provider";
    }
}
