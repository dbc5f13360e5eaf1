/*
 * Static shortcuts that build CommonEmptyPanel instances in the NO_NET, NO_DATA and NO_CONTEXT
 * modes. Some variants attach a click listener to the whole panel or swap its center image for a
 * state-specific drawable loaded through UIUtils. Variants that set no icon keep the default image
 * applied when the panel was constructed.
 */
package com.ke.live.presenter.widget.loadingstate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ke.live.basic.utils.UIUtils;
import com.ke.live.presenter.R;

public class CommonEmptyPanelHelper {

    /**
     * The listener goes on the whole panel, so a tap anywhere on it fires. The NO_NET subtitle
     * stays visible.
     */
    public static View getNoNetView(Context context, View.OnClickListener listener) {
        CommonEmptyPanel panel = CommonEmptyPanel.getView(context, CommonEmptyPanel.StateType.NO_NET);
        panel.setOnClickListener(listener);
        panel.setCenterImageView(UIUtils.getDrawable(context, R.drawable.net_lib_core_no_net));
        return panel;
    }

    /**
     * NO_CONTEXT starts with blank titles and a hidden subtitle. A null mainTitle therefore leaves
     * the title blank, and a non-null subTitle is shown.
     */
    public static View getNoContentView(Context context, String mainTitle, String subTitle) {
        return CommonEmptyPanel.getView(context, CommonEmptyPanel.StateType.NO_CONTEXT,
                UIUtils.getDrawable(context, R.drawable.net_lib_core_no_content), mainTitle, subTitle);
    }

    public static View getNoContentView(Context context) {
        CommonEmptyPanel panel = CommonEmptyPanel.getView(context, CommonEmptyPanel.StateType.NO_CONTEXT);
        panel.setCenterImageView(UIUtils.getDrawable(context, R.drawable.net_lib_core_no_content));
        return panel;
    }

    /**
     * Unlike the other no-data variants, this one keeps the constructor's default image instead of
     * the lib_core_no_data drawable.
     */
    public static View getNoDataView(Context context) {
        return CommonEmptyPanel.getView(context, CommonEmptyPanel.StateType.NO_DATA);
    }

    public static View getNoDataView(Context context, View.OnClickListener listener) {
        CommonEmptyPanel panel = CommonEmptyPanel.getView(context, CommonEmptyPanel.StateType.NO_DATA);
        panel.setCenterImageView(UIUtils.getDrawable(context, R.drawable.lib_core_no_data));
        panel.setOnClickListener(listener);
        return panel;
    }

    public static View getNoDataView(Context context, String mainTitle) {
        CommonEmptyPanel panel = CommonEmptyPanel.getView(context, CommonEmptyPanel.StateType.NO_DATA, null, mainTitle, null);
        panel.setCenterImageView(UIUtils.getDrawable(context, R.drawable.lib_core_no_data));
        return panel;
    }

    public static View getNoDataView(Context context, String mainTitle, String subTitle) {
        // A non-null subtitle is set and shown, overriding the NO_DATA default of GONE.
        CommonEmptyPanel panel = CommonEmptyPanel.getView(context, CommonEmptyPanel.StateType.NO_DATA, null, mainTitle, subTitle);
        panel.setCenterImageView(UIUtils.getDrawable(context, R.drawable.lib_core_no_data));
        return panel;
    }

    /**
     * A null centerIcon here falls back to the constructor's default image, not the
     * lib_core_no_data drawable used by the shorter overloads.
     */
    public static View getNoDataView(Context context, Drawable centerIcon, String mainTitle, String subTitle) {
        return CommonEmptyPanel.getView(context, CommonEmptyPanel.StateType.NO_DATA, centerIcon, mainTitle, subTitle);
    }

    /**
     * Unlike the overload that takes a listener, this one attaches no listener and keeps the
     * default image.
     */
    public static View getNoNetView(Context context) {
        return CommonEmptyPanel.getView(context, CommonEmptyPanel.StateType.NO_NET);
    }

}
