/*
 * A ChangeDialog whose makeChange shows the given string in the percent text of
 * cl_dialog_down_loading. initView finds that text only once onCreate runs, so the null check
 * skips earlier calls.
 */
package com.cydetec.common.vr.view;

import android.content.Context;
import android.widget.TextView;

import com.cydetec.common.vr.base.R;

public class DownLoadDialog extends ChangeDialog{
    private TextView mPercent,mDes;
    public DownLoadDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    public int initLayout() {
        return R.layout.cl_dialog_down_loading;
    }

    @Override
    protected void initView() {
        mPercent = findViewById(R.id.cl_down_loading_percent);
        mDes = (TextView) findViewById(R.id.cl_down_loading_des);
    }

    @Override
    public void makeChange(String change) {
        if (null != mPercent) {
            mPercent.setText(change);
        }
    }
}
