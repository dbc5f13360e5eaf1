/*
 * Configurable confirm/cancel dialog built on CenteredDialogFragment. Its builder-style setters
 * only store fields. bindView reads the texts and listeners when the view is built, and getConfig
 * wraps the dismiss listener and cancelable flag in a TipsDialogParams that supplies width, dim,
 * gravity and cancel behavior. A button shows only when it has a listener, and the divider only
 * when both buttons show. Any button click runs that button's listener, if set, and then
 * dismisses.
 */
package app.ui.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.dialog.CenteredDialogFragment;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;

/**
 * 通用弹窗
 */
public class TipsDialog extends CenteredDialogFragment implements View.OnClickListener {

    private String content;
    private String title;
    private String confirmText, cancelText;
    private ConfirmListener positiveListener = null;
    private ConfirmListener negativeListener = null;
    private DismissListener dismissListener = null;
    /**
     * The default is false, so back press and outside touch do not close the dialog unless
     * setDialogCancelable(true) is called.
     */
    private boolean cancelable = false;

    @Override
    protected CenteredDialogFragment.CenteredDialogConfig getConfig() {
        // A new config is built from the fields as they are at the time of each call.
        return new TipsDialogParams(dismissListener, cancelable);
    }

    public TipsDialog setNegativeButton(String cancelText, ConfirmListener listener) {
        this.cancelText = cancelText;
        this.negativeListener = listener;
        return this;
    }

    public TipsDialog setPositiveButton(String confirmText, ConfirmListener listener) {
        this.confirmText = confirmText;
        this.positiveListener = listener;
        return this;
    }

    public TipsDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public TipsDialog setDialogCancelable(boolean b) {
        this.cancelable = b;
        return this;
    }

    public TipsDialog setOnDismissListener2(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    /**
     * The two buttons as one listener (the tips that invite a rating): the confirm button calls
     * onPositiveClick / onBodyClick, the cancel button onNegativeClick / onCloseClick. Buttons without
     * a text of their own read 去评价 and 关闭.
     */
    public TipsDialog setListener(final Listener listener) {
        // A null listener clears both button listeners, which hides both buttons in bindView; the
        // texts are left unchanged.
        if (listener == null) {
            this.positiveListener = null;
            this.negativeListener = null;
            return this;
        }
        // Defaults apply only when no text was set yet, so texts given earlier through
        // setPositiveButton or setNegativeButton are kept. Calling those setters after this method
        // also replaces the listener built here.
        if (confirmText == null) {
            confirmText = "去评价";
        }
        if (cancelText == null) {
            cancelText = "关闭";
        }
        // Each button calls two Listener methods in a fixed order, and all four default to no-ops,
        // so a caller overrides only the pair it uses.
        this.positiveListener = new ConfirmListener() {
            @Override
            public void onConfirm() {
                listener.onPositiveClick();
                listener.onBodyClick();
            }
        };
        this.negativeListener = new ConfirmListener() {
            @Override
            public void onConfirm() {
                listener.onNegativeClick();
                listener.onCloseClick();
            }
        };
        return this;
    }

    public TipsDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    protected void bindView(View view) {

        TextView mTvTitle = findViewById(R.id.dialog_title);
        mTvTitle.setText(title);
        // A null or empty title hides the title view.
        mTvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        TextView mTvContent = findViewById(R.id.dialog_content);
        mTvContent.setText(content);

        Button mBtnConfirm = findViewById(R.id.dialog_confirm);
        // A null text shows as an empty label. Whether the button appears depends on its listener,
        // not on its text.
        mBtnConfirm.setText(confirmText);
        mBtnConfirm.setOnClickListener(this);

        Button mBtnCancel = findViewById(R.id.dialog_cancel);
        mBtnCancel.setText(cancelText);
        mBtnCancel.setOnClickListener(this);

        View viewDivider = findViewById(R.id.dialog_divider);

        mBtnConfirm.setVisibility(positiveListener == null ? View.GONE : View.VISIBLE);
        mBtnCancel.setVisibility(negativeListener == null ? View.GONE : View.VISIBLE);

        // The divider only separates two visible buttons. For example, with only a positive
        // listener, confirm shows while cancel and the divider are GONE.
        viewDivider.setVisibility(positiveListener == null || negativeListener == null ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_tips_common;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_confirm) {
            if (positiveListener != null) {
                positiveListener.onConfirm();
            }
        } else if (view.getId() == R.id.dialog_cancel) {
            if (negativeListener != null) {
                negativeListener.onConfirm();
            }
        }
        // Dismissal follows any click and runs after the listener, so the listener's work is done
        // before the dialog closes.
        dismiss();
    }

    private static final class TipsDialogParams extends CenteredDialogFragment.CenteredDialogConfig {

        private DismissListener dismissListener = null;

        private boolean cancelable;

        public TipsDialogParams(DismissListener dismissListener, boolean cancelable) {
            this.dismissListener = dismissListener;
            this.cancelable = cancelable;
        }

        @Override
        protected int getWidth() {
            // The width is 85% of the screen width, truncated. For example, a 1080 px screen gives
            // (int)(1080 × 0.85) = 918 px.
            float width = 0.85f;
            return (int) (ScreenUtil2.getScreenWidth() * width);
        }

        @Override
        protected boolean isBackCancelable() {
            // Back press and outside touch follow the same flag; there is no way to allow one
            // without the other.
            return cancelable;
        }

        @Override
        protected boolean isCanceledOnTouchOutside() {
            return cancelable;
        }

        @Override
        protected void onDismissed() {
            // The base class's dismiss handling runs before the caller's dismiss listener.
            super.onDismissed();
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }

        @Override
        protected float getDimAmount() {
            return 0.7f;
        }

        @Override
        protected int getGravity() {
            return Gravity.CENTER;
        }
    }

    /** The buttons of a tips dialog, under the two pairs of names its callers use. */
    public interface Listener {
        default void onPositiveClick() {
        }

        default void onNegativeClick() {
        }

        default void onBodyClick() {
        }

        default void onCloseClick() {
        }
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    public interface DismissListener {
        void onDismiss();
    }
}
