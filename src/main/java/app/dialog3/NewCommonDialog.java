/*
 * Centered confirm/cancel dialog built on layout_new_common_dialog. It matches CommonDialog but
 * adds a FrameLayout slot that can replace the message with any view. The constructor inflates the
 * layout, centers the window, looks up the views and wires both buttons to onClick, which runs the
 * matching listener and dismisses when dismissOnClick is set. Builder.create() applies content,
 * title, buttons, the optional custom view and then the window flags.
 */
package app.dialog3;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;

public class NewCommonDialog extends SafeDialog implements View.OnClickListener {
    ConfirmListener confirmListener;
    CancelListener cancelListener;
    private TextView title;
    private TextView content;
    private TextView cancelView;
    private TextView confirmView;
    private FrameLayout customLayout;
    /**
     * False on a dialog constructed directly; the Builder's default is true.
     */
    boolean dismissOnClick;

    public NewCommonDialog(Context context) {
        super(context, R.style.CommonDialogTheme);

        setContentView(R.layout.layout_new_common_dialog);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);

        init();
    }

    private void init() {
        findViews();
        // findViews must run before bindListeners, which dereferences the button fields.
        bindListeners();
    }

    private void bindListeners() {
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    private void findViews() {
        title = findViewById(R.id.tv_title);
        content = findViewById(R.id.tv_content);
        confirmView = findViewById(R.id.tv_confirm);
        cancelView = findViewById(R.id.tv_cancel);
        customLayout = findViewById(R.id.layout_custom);
    }

    /**
     * A null or empty text sets the cancel button to GONE; the listener is stored either way.
     */
    public void setCancelButton(CharSequence text, CancelListener cancelListener) {
        cancelView.setText(text);
        setCancelListener(cancelListener);
        cancelView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setCancelTextColor(int textColor) {
        cancelView.setTextColor(textColor);
    }

    public void setCancelTextSize(int textSize) {
        cancelView.setTextSize(textSize);
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    /**
     * Confirm visibility stays as the layout declares it, even for empty text.
     */
    public void setConfirmButton(CharSequence text, ConfirmListener confirmListener) {
        confirmView.setText(text);
        setConfirmListener(confirmListener);
    }

    public void setConfirmTextColor(int textColor) {
        confirmView.setTextColor(textColor);
    }

    public void setConfirmTextSize(int textSize) {
        confirmView.setTextSize(textSize);
    }

    public void setContent(CharSequence text) {
        content.setText(text);
    }

    public void setContentTextColor(int textColor) {
        content.setTextColor(textColor);
    }

    public void setContentTextSize(int textSize) {
        content.setTextSize(textSize);
    }

    /**
     * Each call appends another child to the same FrameLayout, so two calls stack both views. It
     * also hides the message TextView; a later setContent still updates that hidden text but does
     * not show it again.
     */
    public void setCustomView(View view) {
        customLayout.addView(view);
        customLayout.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The view id decides which listener runs. Null listeners are skipped, and the dismiss
        // check applies to both buttons.
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        } else if (id == R.id.tv_cancel) {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        }

        if (dismissOnClick) {
            dismiss();
        }
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void setTitle(CharSequence text) {
        // A null or empty text hides the title row.
        title.setText(text);
        title.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setTitleTextColor(int textColor) {
        title.setTextColor(textColor);
    }

    public void setTitleTextSize(int textSize) {
        title.setTextSize(textSize);
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    public interface CancelListener {
        void onCancel();

    }

    /**
     * Only stores values; create() builds the dialog and applies them. The defaults are
     * cancelable, cancel on outside touch and dismiss on button click.
     */
    public static class Builder {
        boolean canceledOnTouchOutside = true;
        boolean cancelable = true;
        boolean dismissOnClick = true;
        CharSequence title;
        CharSequence cancelText;
        CharSequence confirmText;
        ConfirmListener confirmListener;
        CancelListener cancelListener;
        CharSequence content;
        Context context;
        /**
         * When non-null, create() puts this view in the custom slot and hides the message.
         */
        View customView;
        int titleTextColor;
        int titleTextSize;
        int contentTextColor;
        int contentTextSize;
        int confirmTextColor;
        int confirmTextSize;
        int cancelTextColor;
        int cancelTextSize;

        public Builder(Context context) {
            this.context = context;
        }

        public NewCommonDialog create() {
            NewCommonDialog dialog = new NewCommonDialog(context);
            dialog.setContent(content);
            int contentTextColor = this.contentTextColor;
            // Zero stands for "unset" for each color and size, so the layout's style is kept. As a
            // result, color 0 (fully transparent) and size 0 cannot be set this way.
            if (contentTextColor != 0) {
                dialog.setContentTextColor(contentTextColor);
            }
            int contentTextSize = this.contentTextSize;
            if (contentTextSize != 0) {
                dialog.setContentTextSize(contentTextSize);
            }
            dialog.setTitle(title);
            int titleTextColor = this.titleTextColor;
            if (titleTextColor != 0) {
                dialog.setTitleTextColor(titleTextColor);
            }
            int titleTextSize = this.titleTextSize;
            if (titleTextSize != 0) {
                dialog.setTitleTextSize(titleTextSize);
            }
            dialog.setConfirmButton(confirmText, confirmListener);
            int confirmTextColor = this.confirmTextColor;
            if (confirmTextColor != 0) {
                dialog.setConfirmTextColor(confirmTextColor);
            }
            int confirmTextSize = this.confirmTextSize;
            if (confirmTextSize != 0) {
                dialog.setConfirmTextSize(confirmTextSize);
            }
            // A null cancelText leaves only the confirm button visible.
            dialog.setCancelButton(cancelText, cancelListener);
            int cancelTextColor = this.cancelTextColor;
            if (cancelTextColor != 0) {
                dialog.setCancelTextColor(cancelTextColor);
            }
            int cancelTextSize = this.cancelTextSize;
            if (cancelTextSize != 0) {
                dialog.setCancelTextSize(cancelTextSize);
            }
            // Applied after setContent, so the message is hidden even when content was given.
            if (customView != null) {
                dialog.setCustomView(customView);
            }
            // cancelable and canceledOnTouchOutside are the standard Dialog flags for the back key
            // and outside touches; dismissOnClick concerns only the two buttons.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setDismissOnClick(dismissOnClick);
            return dialog;
        }

        public Builder setCancelButton(CharSequence text, CancelListener cancelListener) {
            this.cancelText = text;
            this.cancelListener = cancelListener;
            return this;
        }


        public Builder setDismissOnClick(boolean dismissOnClick) {
            this.dismissOnClick = dismissOnClick;
            return this;
        }

        public Builder setConfirmButton(CharSequence text, ConfirmListener confirmListener) {
            this.confirmText = text;
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder setContent(CharSequence text) {
            this.content = text;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Returns the builder so a chain can continue, and the cancelable field keeps its default
         * of true.
         */
        public Builder setCancelableIgnored(boolean cancelable) {
            // not modify cancelable
            return this;
        }

        public Builder setTitle3(CharSequence title) {
            this.title = title;
            return this;
        }
    }
}
