package com.cydetec.zhidao.live.utils.keyboard.utils;

public class KeyboardUtil {

    public static void hideKeyboard(android.widget.EditText p0) {}
}
