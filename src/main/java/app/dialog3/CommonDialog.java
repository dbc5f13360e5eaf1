/*
 * Centered confirm/cancel dialog built on layout_common_dialog, with a title, a message and two
 * text buttons, plus a Builder that collects settings and applies them in one create() call. The
 * constructor inflates the layout, centers the window and looks up the four TextViews before
 * wiring both buttons to this dialog's onClick, so every setter relies on that lookup having run.
 * A button click runs the matching listener and then dismisses the dialog if dismissOnClick is
 * set. Builder.create() applies content, title, confirm, cancel and then the window flags, in that
 * order.
 */
package app.dialog3;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydetec.zhidao.R;

public class CommonDialog extends SafeDialog implements View.OnClickListener {
    ConfirmListener confirmListener;
    CancelListener cancelListener;
    TextView title;
    TextView content;
    TextView cancelView;
    TextView confirmView;
    /**
     * Defaults to false on a dialog constructed directly; Builder.create() overwrites it with the
     * Builder's value, which defaults to true.
     */
    boolean dismissOnClick;

    public CommonDialog(Context context) {
        super(context, R.style.CommonDialogTheme);

        setContentView(R.layout.layout_common_dialog);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);

        init();
    }

    private void init() {
        // findViews has to come first, because bindListeners calls setOnClickListener on the
        // fields that findViews fills.
        findViews();
        bindListeners();
    }

    private void bindListeners() {
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    private void findViews() {
        title = findViewById(R.id.title);
        content = findViewById(R.id.content);
        confirmView = findViewById(R.id.tv_confirm);
        cancelView = findViewById(R.id.tv_cancel);
    }

    /**
     * A null or empty text sets the cancel button to GONE, so it takes no space; any other text
     * makes it VISIBLE. The listener is stored even when the button is hidden.
     */
    public void setCancelButton(CharSequence text, CancelListener cancelListener) {
        cancelView.setText(text);
        setCancelListener(cancelListener);
        cancelView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setCancelTextColor(int textColor) {
        cancelView.setTextColor(textColor);
    }

    /**
     * The one-argument TextView.setTextSize reads the value as sp, so 14 means 14sp.
     */
    public void setCancelTextSize(int textSize) {
        cancelView.setTextSize(textSize);
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    /**
     * Unlike setCancelButton, this never changes the confirm button's visibility, so an empty text
     * gives an empty but visible button.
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

    @Override
    public void onClick(View v) {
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

        // The dismiss comes after the listener call, so the listener runs while the dialog is
        // still showing.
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
     * Stores text, listeners and flags without touching any view; nothing is inflated until
     * create(). The window flags default to cancelable, cancel on outside touch and dismiss on
     * button click.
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

        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(context);
            dialog.setContent(content);
            int contentTextColor = this.contentTextColor;
            // Zero means "not set" for every color and size below, so the layout's styling stays.
            // As a result, color 0x00000000 (fully transparent) and size 0 cannot be applied
            // through the Builder.
            if (contentTextColor != 0) {
                dialog.setContentTextColor(contentTextColor);
            }
            int contentTextSize = this.contentTextSize;
            if (contentTextSize != 0) {
                dialog.setContentTextSize(contentTextSize);
            }
            // Called even when title is null, which hides the title view.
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
            // A null cancelText hides the cancel button and leaves only confirm.
            dialog.setCancelButton(cancelText, cancelListener);
            int cancelTextColor = this.cancelTextColor;
            if (cancelTextColor != 0) {
                dialog.setCancelTextColor(cancelTextColor);
            }
            int cancelTextSize = this.cancelTextSize;
            if (cancelTextSize != 0) {
                dialog.setCancelTextSize(cancelTextSize);
            }
            // These are the standard Dialog flags for the back key and outside touch. They are
            // separate from dismissOnClick, which only governs the two buttons.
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

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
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

        public Builder setConfirmTextColor(int textColor) {
            this.confirmTextColor = textColor;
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

        public Builder setTitle2(CharSequence title) {
            this.title = title;
            return this;
        }

    }
}
