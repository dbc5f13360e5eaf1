/*
 * Holds a single static method that takes an EditText.
 */
package com.cydetec.zhidao.live.utils.keyboard.utils;

import android.widget.EditText;

public class KeyboardUtil {

    public static void hideKeyboard(EditText editText) {}
}
