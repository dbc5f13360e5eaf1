/*
 * Offers a static toast method with an empty body, so calling it shows nothing.
 */
package com.ke.live.utils.toast;

import android.content.Context;

public class ToastWrapperUtil {

    public static void toast(Context context, String msg) {}
}
