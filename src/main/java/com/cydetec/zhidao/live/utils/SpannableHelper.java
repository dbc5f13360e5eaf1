package com.cydetec.zhidao.live.utils;

public class SpannableHelper {

    public static Object generateImageSpan(String p0, android.graphics.drawable.Drawable p1, int p2, int p3) { return null; }  // RET?
    public static VerticalCenterImageSpan generateImageSpan(android.graphics.drawable.Drawable p0) { return null; }
    public static SpannableString generateForegroundColorSpan(String p0, int p1, int p2, int p3, int p4) { return null; }
    public static ClickableSpan generateClickableSpan(androidx.fragment.app.FragmentActivity p0, String p1) { return null; }

    public static class VerticalCenterImageSpan {
    }
    public static class SpannableString {
    }
    public static class ClickableSpan {
    }
}
