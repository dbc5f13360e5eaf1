package com.cydetec.zhidao.live.utils;

public class TextViewHelper {

    public static void setText(android.widget.TextView p0, android.text.SpannableString p1) {}
    public static void setText(android.widget.TextView p0, String p1) {}
    public static void setText(android.widget.TextView p0, CharSequence p1) {}
}
