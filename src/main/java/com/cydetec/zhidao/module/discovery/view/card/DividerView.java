/*
 * Draws a horizontal divider as a gray view one dp tall that spans its parent's width. The
 * constructor sets the color and then default margins of 20dp left and right and 9dp top and
 * bottom. setMargins can be called again to change them.
 */
package com.cydetec.zhidao.module.discovery.view.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;

public class DividerView extends View {
    public DividerView(Context context) {
        this(context, null);
    }

    public DividerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DividerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(getResources().getColor(R.color.grey_f1f1f1));
        setMargins(20, 20, 9, 9);
    }

    /**
     * Arguments are in dp and ordered left, right, top, bottom, not Android's usual left, top,
     * right, bottom. Each call replaces the layout params with new LinearLayout params, which
     * suits a LinearLayout parent.
     */
    public void setMargins(float marginLeft, float marginRight, float marginTop, float marginBottom) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil2.dp2px(1));

        layoutParams.leftMargin = ScreenUtil2.dp2px(marginLeft);
        layoutParams.rightMargin = ScreenUtil2.dp2px(marginRight);
        layoutParams.topMargin = ScreenUtil2.dp2px(marginTop);
        layoutParams.bottomMargin = ScreenUtil2.dp2px(marginBottom);

        setLayoutParams(layoutParams);
    }
}
