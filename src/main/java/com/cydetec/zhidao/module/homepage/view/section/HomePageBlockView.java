/*
 * An empty view used as a list row with no content of its own: AbsListView layout params give it
 * full width and a height of 10dp in pixels.
 */
package com.cydetec.zhidao.module.homepage.view.section;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.cydetec.zhidao.common.util.DeviceUtil;

/**
 * The gap under a section of the learn page.
 */
public class HomePageBlockView extends View {

    public HomePageBlockView(Context context) {
        super(context);
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(context, 10)));
    }
}
