/*
 * A fixed-height blank footer. Its layout params are AbsListView ones, so it fits only as a list
 * child, with full width and 160dp of height turned into pixels.
 */
package com.cydetec.zhidao.module.fight.view;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.cydetec.zhidao.base.util.ScreenUtil2;

/**
 * 对战页列表的底部留白，让最后一条对话不被底部录音栏挡住。
 */
public class ExaminationFooterView extends FrameLayout {
    private static final float HEIGHT_DP = 160f;

    public ExaminationFooterView(Context context) {
        super(context);
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtil2.dp2px(HEIGHT_DP)));
    }
}
