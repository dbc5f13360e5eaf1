/*
 * Holds one title bar button. The plain fields can be filled from the page's JSON, and the three
 * annotated fields can be set only by app code.
 */
package com.cydetec.common.browser.model;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.cydetec.common.browser.gson.Ignore;

/**
 * A right button of the title bar: parsed from the page's JSON (name, picture, style, link), or
 * built by the app with a ready view, drawable or action.
 */
public class BaseRightButtonBean {
    public String name;
    public String imageUrl;
    public String clickUrl;
    public String functionName;
    public float textSize;
    public String textHexColor;
    public boolean bold;
    public int marginRight;

    @Ignore
    public View view;
    @Ignore
    public Drawable drawable;
    @Ignore
    public Runnable action;
}
