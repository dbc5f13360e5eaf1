/*
 * Shows a bottom-anchored tip with a text and a close icon, built on BaseLoginDialog: the caller
 * chains setContent, setMarginBottom and setOnClickListener, then calls show. bindView fills the
 * text and sends clicks on the close icon and on the whole root view to onClick. onClick reports
 * onClose or onClick to the listener, marks the instance as used and dismisses it, so later show
 * calls on the same instance return without showing. getHandler hands the bottom offset to a
 * private Handler that supplies size, position, dim and cancel settings.
 */
package com.cydetec.zhidao.common.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.UIUtils;

public class CommentDialog extends BaseLoginDialog implements View.OnClickListener {

    private OnClickListener onClickListener;
    private String mContent;
    private int marginBottom = UIUtils.getPx(100f);
    /**
     * Set by onClick and never cleared, so each instance can be answered only once.
     */
    private boolean isOnce = false;

    public CommentDialog()
    {
    }

    public CommentDialog setContent(String content) {
        mContent = content;
        return this;
    }

    /**
     * The argument is converted by UIUtils.getPx, the same conversion the 100f default goes
     * through.
     */
    public CommentDialog setMarginBottom(int marginBottom) {
        this.marginBottom = UIUtils.getPx(marginBottom);
        return this;
    }

    public CommentDialog setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
        return this;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_comment_tips;
    }

    @Override
    protected void bindView(View v) {
        TextView tvTipsContent = findViewById(R.id.tv_content);
        SensitiveDataMonitor.monitor(mContent);
        tvTipsContent.setText(mContent);
        ((ImageView) findViewById(R.id.img_close)).setOnClickListener(this);
        // The root view shares this listener, so a tap anywhere whose view id is not img_close
        // takes the onClick branch, not onClose.
        v.setOnClickListener(this);
    }

    @Override
    public void show(FragmentManager manager) {
        if (isOnce)
        {
            return;
        }
        super.show(manager);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_close)
        {
            if (onClickListener != null)
            {
                onClickListener.onClose();
            }
        }else
        {
            if (onClickListener != null)
            {
                onClickListener.onClick();
            }
        }

        // Set before dismiss so that show on this instance stays a no-op from now on.
        isOnce = true;
        dismiss();
    }

    @Override
    protected SimpleHandler getHandler() {
        // Copies marginBottom as it is at this call, so setMarginBottom has to come before the
        // Handler is built.
        return new Handler(marginBottom);
    }

    private static final class Handler extends SimpleHandler {

        private int marginBottom;

        public Handler(int marginBottom) {
            this.marginBottom = marginBottom;
        }

        @Override
        protected int getWidth() {
            // Leaves getPx(12f) on each side: if that were 36 px on a 1080 px screen, the width
            // would be 1080 - 72 = 1008.
            return UIUtils.getScreenWidth() - UIUtils.getPx(12f)*2;
        }

        @Override
        protected int getHeight() {
            return UIUtils.getPx(50f);
        }

        @Override
        protected int getY() {
            return marginBottom;
        }

        @Override
        protected float getDimAmount() {
            return 1.0f;
        }

        @Override
        protected int getGravity() {
            return Gravity.BOTTOM;
        }

        @Override
        protected boolean isCancelable() {
            return false;
        }

        @Override
        protected boolean isOutCancelable() {
            return false;
        }
    }

    public interface OnClickListener {
        void onClick();

        void onClose();
    }
}
