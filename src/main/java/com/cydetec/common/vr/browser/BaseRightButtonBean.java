/*
 * Plain button data: text, style, urls and callback name come from JSON, while view, drawable and
 * action are runtime objects marked Ignore so the parser passes over them.
 */
package com.cydetec.common.vr.browser;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.cydetec.common.vr.browser.gson.Ignore;

/**
 * A right button of a VR page's title bar, parsed from the page's JSON or built by the app.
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
