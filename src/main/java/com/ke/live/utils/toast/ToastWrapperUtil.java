package com.ke.live.utils.toast;

public class ToastWrapperUtil {

    public static void toast(android.content.Context p0, String p1) {}
}
