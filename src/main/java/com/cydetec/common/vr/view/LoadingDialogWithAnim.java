/*
 * Shows a modal loading dialog that pairs a looping animation with an outer progress arc. The
 * nested Builder inflates the layout, finds both child views and copies the back-key listener into
 * a new dialog. show starts the animation once the dialog is up, hide stops it and empties the
 * arc, and setProgress only moves the arc. A dialog made with a public constructor has no child
 * views, so every use of them is null-checked.
 */
package com.cydetec.common.vr.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.common.vr.base.R;

public class LoadingDialogWithAnim extends Dialog {

    /**
     * Last value sent to the arc, starting at 0; setProgress compares against it to skip repeated
     * redraws.
     */
    private float progress;
    /**
     * Called from onBackPressed before the default back handling runs.
     */
    private DialogInterface.OnClickListener mOnBackKeyPressedListener;
    private CircleProgressView mProgressCircle;
    private VrLoadingView mLoadingAnim;

    public LoadingDialogWithAnim(Context context) {
        super(context);
    }

    public LoadingDialogWithAnim(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        /**
         * Built dialogs ignore back and outside taps unless setCancelable(true) is called before
         * build.
         */
        private boolean cancelable = false;
        private Context context;
        private View contentView;
        private DialogInterface.OnClickListener mOnBackKeyPressedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public LoadingDialogWithAnim build() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final LoadingDialogWithAnim dialog = new LoadingDialogWithAnim(context, R.style.CLLoadingDialog);
            // Assigned straight onto the new instance, since the dialog exposes no setter for it.
            dialog.mOnBackKeyPressedListener = mOnBackKeyPressedListener;
            View layout = inflater.inflate(R.layout.cl_loading_with_anim, null);
            dialog.mProgressCircle = (CircleProgressView) layout.findViewById(R.id.progress_circle);
            dialog.mLoadingAnim = (VrLoadingView) layout.findViewById(R.id.loading_anim);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        public Builder setCancelable(boolean isCancelable) {
            this.cancelable = isCancelable;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setOnBackKeyPressedListener(OnClickListener listener) {
            this.mOnBackKeyPressedListener = listener;
            return this;
        }
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public void hide() {
        // Emptying the arc here means the next show starts from 0, and the cached progress is
        // reset too.
        setProgress(0);
        if (mLoadingAnim != null) {
            mLoadingAnim.stopLoading();
        }
        super.hide();
    }

    @Override
    public void onBackPressed() {
        if (mOnBackKeyPressedListener != null) {
            // The listener receives BUTTON_POSITIVE as its which value; super.onBackPressed then
            // cancels the dialog only if it is cancelable.
            mOnBackKeyPressedListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        }
        super.onBackPressed();
    }

    /**
     * 只更新外层圆弧进度
     */
    public void setProgress(float curProgress) {
        // A repeated value is skipped: setProgress(0.5f) twice redraws once. Without the arc view
        // nothing is cached either.
        if (mProgressCircle != null && progress != curProgress) {
            mProgressCircle.setProgress(curProgress);
            // Requests a new measure as well as a redraw, so the arc picks up the new value on the
            // next layout pass.
            mProgressCircle.requestLayout();
            mProgressCircle.invalidate();
            progress = curProgress;
        }
    }

    @Override
    public void show() {
        // The animation starts only after super.show has put the dialog on screen.
        super.show();
        if (mLoadingAnim != null) {
            mLoadingAnim.startLoading();
        }
    }
}
