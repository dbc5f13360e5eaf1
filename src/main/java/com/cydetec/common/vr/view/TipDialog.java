/*
 * A dialog that shows a single text message, with the option to dismiss itself after a delay and
 * then notify a callback. makeChange stores the text in mText. initView copies it into the label
 * once the view exists, and after that makeChange writes to the label directly.
 */
package com.cydetec.common.vr.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydetec.common.vr.base.R;

public class TipDialog extends ChangeDialog {

    private TextView mDes;
    private String mText = "";
    /**
     * Created on the constructing thread's looper, so the delayed dismissal runs on that thread.
     */
    private Handler mHandler = new Handler();

    public TipDialog(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public int initLayout() {
        //@layout/cl_dialog_down_finish
        return R.layout.cl_dialog_down_finish;
    }

    @Override
    protected void initView() {
        mDes = findViewById(R.id.cl_down_loading_des);
        // Shows the text set by makeChange before this runs. Later makeChange calls update the
        // label directly.
        mDes.setText(mText);
    }
    public void durationDismissWithCallBack(int seconds, final DissMissCallBack callBack){
        // The delay is seconds * 1000 milliseconds, so 3 gives 3000 ms. The runnable reads mDes,
        // so initView must have run before it fires.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDes.setVisibility(View.GONE);
                dismiss();
                if(callBack != null){
                    callBack.call();
                }
            }
        },seconds*1000);
    }

    @Override
    public void makeChange(String msg) {
        // TextUtils.equals tolerates null, and setting the same text again is a no-op.
        if (!TextUtils.equals(mText, msg)) {
            mText = msg;
            // Before initView, mDes is null, so the text is only stored.
            if (mDes != null) {
                mDes.setText(mText);
            }
        }
    }
    public interface DissMissCallBack {
        void call();
    }
}
