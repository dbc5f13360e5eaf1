/*
 * Contract for loading overlays that pair a logo with a progress display: show and dismiss toggle
 * the overlay, the logo comes from a resource or a URL, and release ends its use.
 */
package com.cydetec.common.vr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class AbstractLoadingGroup extends FrameLayout {
    public AbstractLoadingGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void dismiss();

    public abstract void initLogoWithRes(int resId);

    public abstract void initLogoWithUrl(String logoUrl);

    public abstract void release();

    public abstract void setProgress(Integer progress);

    public abstract void show();
}
