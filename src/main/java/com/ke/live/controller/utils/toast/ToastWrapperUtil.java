package com.ke.live.controller.utils.toast;

public class ToastWrapperUtil {

    public static void toast(String p0) {}
}
