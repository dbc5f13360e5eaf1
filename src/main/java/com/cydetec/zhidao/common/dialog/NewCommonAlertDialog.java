/*
 * Shows a centred alert with a title, a text body or custom view, and confirm and cancel buttons,
 * each with its own label, colour, size and callback. The constructor sets the layout and centres
 * the window before init looks up the views, so every setter can be used right after construction.
 * onClick runs the matching callback and dismisses only when cancelWhenClick is set. The nested
 * Builder collects settings, and create applies them to a new dialog in a fixed order, skipping
 * colours and sizes that are 0.
 */
package com.cydetec.zhidao.common.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.R;

public class NewCommonAlertDialog extends SafeDialog implements View.OnClickListener {
    private TextView mTitleTv;
    private TextView mContentTv;
    private FrameLayout mCustomView;
    private TextView mConfirmTv;
    private TextView mCancelTv;
    /**
     * Replaced by setConfirm or setOnConfirmDialogInterface; when null, a confirm tap only
     * dismisses, and only with cancelWhenClick.
     */
    OnConfirmDialogInterface confirmDialogInterface;
    OnCancelDialogInterface cancelDialogInterfacel;
    /**
     * False unless set, so a dialog made without the Builder stays open after a button tap; the
     * Builder defaults it to true.
     */
    boolean cancelWhenClick;

    public NewCommonAlertDialog(Context context) {
        super(context, R.style.CommonDialogTheme);
        setContentView(R.layout.layout_new_common_dialog);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Gravity is changed on the window's current attributes and written back, which centres
        // the dialog.
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
        init();
    }

    /**
     * Views must be found before listeners are attached, since initListener uses mConfirmTv and
     * mCancelTv.
     */
    private void init() {
        initView();
        initListener();
    }

    private void initView() {
        mTitleTv = findViewById(R.id.tv_title);
        mContentTv = findViewById(R.id.tv_content);
        mConfirmTv = findViewById(R.id.tv_confirm);
        mCancelTv = findViewById(R.id.tv_cancel);
        mCustomView = findViewById(R.id.layout_custom);
    }

    private void initListener() {
        mConfirmTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
    }

    /**
     * Adds to layout_custom without removing earlier children, so repeated calls stack views; the
     * plain content text is hidden while the frame is shown.
     */
    public void setCustomView(View view){
        mCustomView.addView(view);
        mCustomView.setVisibility(View.VISIBLE);
        mContentTv.setVisibility(View.GONE);
    }

    @Override
    public void setTitle(CharSequence title) {
        SensitiveDataMonitor.monitor(title);
        mTitleTv.setText(title);
        // A null or empty title hides the title view rather than leaving a blank gap.
        mTitleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setTitleTextColor(int color) {
        mTitleTv.setTextColor(color);
    }

    public void setTitleTextSize(int size) {
        // TextView.setTextSize(float) takes scaled pixels, so this and the other size setters work
        // in sp.
        mTitleTv.setTextSize(size);
    }

    public void setContent(CharSequence content) {
        SensitiveDataMonitor.monitor(content);
        mContentTv.setText(content);
    }

    public void setContentTextColor(int color) {
        mContentTv.setTextColor(color);
    }

    public void setContentTextSize(int size) {
        mContentTv.setTextSize(size);
    }

    /**
     * Unlike setCancel, this never changes the confirm button's visibility, so a null label leaves
     * it with no text.
     */
    public void setConfirm(CharSequence label, OnConfirmDialogInterface onConfirmDialogInterface) {
        SensitiveDataMonitor.monitor(label);
        mConfirmTv.setText(label);
        setOnConfirmDialogInterface(onConfirmDialogInterface);
    }

    public void setConfirmTextColor(int color) {
        mConfirmTv.setTextColor(color);
    }

    public void setConfirmTextSize(int size) {
        mConfirmTv.setTextSize(size);
    }

    public void setCancel(CharSequence label, OnCancelDialogInterface onCancelDialogInterface) {
        SensitiveDataMonitor.monitor(label);
        mCancelTv.setText(label);
        setOnCancelDialogInterface(onCancelDialogInterface);
        // An empty or null label hides the cancel button, leaving a confirm-only dialog.
        mCancelTv.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    public void setCancelTextColor(int color) {
        mCancelTv.setTextColor(color);
    }

    public void setCancelTextSize(int size) {
        mCancelTv.setTextSize(size);
    }

    public void setCancelWhenClick(boolean cancelWhenClick) {
        this.cancelWhenClick = cancelWhenClick;
    }

    /**
     * Only the two buttons carry this listener, and the callback runs before the optional dismiss,
     * while the dialog is still showing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            if (confirmDialogInterface != null){
                confirmDialogInterface.onConfirm();
            }
        } else if (id == R.id.tv_cancel) {
            if (cancelDialogInterfacel != null){
                cancelDialogInterfacel.onCancel();
            }
        }
        // With cancelWhenClick false, a callback has to dismiss the dialog itself if it should
        // close.
        if (cancelWhenClick){
            dismiss();
        }
    }


    public interface OnConfirmDialogInterface {
        void onConfirm();
    }

    public void setOnConfirmDialogInterface(OnConfirmDialogInterface confirmDialogInterface) {
        this.confirmDialogInterface = confirmDialogInterface;
    }


    public interface OnCancelDialogInterface {
        void onCancel();
    }

    public void setOnCancelDialogInterface(OnCancelDialogInterface cancelDialogInterfacel) {
        this.cancelDialogInterfacel = cancelDialogInterfacel;
    }

    /**
     * Stores settings without touching any view, so setters can run in any order; create builds a
     * new dialog on every call.
     */
    public static class Builder {
        /**
         * Starts true and is passed to setCancelable in create.
         */
        boolean cancelEnble = true;
        boolean outSideClick = true;
        Context context;
        CharSequence title;
        /**
         * For every colour and size field, 0 means keeping the layout's value, because create
         * applies only non-zero ones; a colour whose int is 0 therefore cannot be set here.
         */
        int tilleTextColor;
        int titleTextSize;
        CharSequence content;
        int contentTextColor;
        int contentTextSize;
        CharSequence confirmLabel;
        int confirmTextColor;
        int confirmTextSize;
        CharSequence cancelLabel;
        int cancelTextColor;
        int cancelTextSize;
        /**
         * True by default, so Builder-made dialogs close after either button unless told
         * otherwise.
         */
        boolean cancelWhenClick = true;
        OnConfirmDialogInterface onConfirmDialogInterface;
        OnCancelDialogInterface onCancelDialogInterface;
        View customView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelEnble(boolean cancelEnble) {
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitleColor(int tilleTextColor) {
            this.tilleTextColor = tilleTextColor;
            return this;
        }

        public Builder setTitleSize(int titleTextSize) {
            this.titleTextSize = titleTextSize;
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setContentColor(int contentTextColor) {
            this.contentTextColor = contentTextColor;
            return this;
        }

        public Builder setContentSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public Builder setConfirm(CharSequence confirmLabel, OnConfirmDialogInterface onConfirmDialogInterface) {
            this.confirmLabel = confirmLabel;
            this.onConfirmDialogInterface = onConfirmDialogInterface;
            return this;
        }

        public Builder setConfirmColor(int confirmTextColor) {
            this.confirmTextColor = confirmTextColor;
            return this;
        }

        public Builder setConfirmSize(int confirmTextSize) {
            this.confirmTextSize = confirmTextSize;
            return this;
        }

        public Builder setCancel(CharSequence cancelLabel, OnCancelDialogInterface onCancelDialogInterface) {
            this.cancelLabel = cancelLabel;
            this.onCancelDialogInterface = onCancelDialogInterface;
            return this;
        }

        public Builder setCancelColor(int cancelTextColor) {
            this.cancelTextColor = cancelTextColor;
            return this;
        }

        public Builder setCancelSize(int cancelTextSize) {
            this.cancelTextSize = cancelTextSize;
            return this;
        }

        public Builder setCancelWhenClick(boolean cancelWhenClick) {
            this.cancelWhenClick = cancelWhenClick;
            return this;
        }

        public Builder setOutsiderClick(boolean outSideClick) {
            this.outSideClick = outSideClick;
            return this;
        }


        public NewCommonAlertDialog create() {
            NewCommonAlertDialog newCommonAlertDialog = new NewCommonAlertDialog(context);
            // Content is applied first and customView last, so a custom view hides the content
            // text even when content was also given.
            newCommonAlertDialog.setContent(content);
            if (contentTextColor != 0) {
                newCommonAlertDialog.setContentTextColor(contentTextColor);
            }
            if (contentTextSize != 0) {
                newCommonAlertDialog.setContentTextSize(contentTextSize);
            }
            // Title, confirm and cancel are always applied, even when null; a null title or cancel
            // label hides that view.
            newCommonAlertDialog.setTitle(title);
            if (tilleTextColor != 0) {
                newCommonAlertDialog.setTitleTextColor(tilleTextColor);
            }
            if (titleTextSize != 0) {
                newCommonAlertDialog.setTitleTextSize(titleTextSize);
            }
            newCommonAlertDialog.setConfirm(confirmLabel, onConfirmDialogInterface);
            if (confirmTextColor != 0) {
                newCommonAlertDialog.setConfirmTextColor(confirmTextColor);
            }
            if (confirmTextSize != 0) {
                newCommonAlertDialog.setConfirmTextSize(confirmTextSize);
            }
            newCommonAlertDialog.setCancel(cancelLabel, onCancelDialogInterface);
            if (cancelTextColor != 0) {
                newCommonAlertDialog.setCancelTextColor(cancelTextColor);
            }
            if (cancelTextSize != 0) {
                newCommonAlertDialog.setCancelTextSize(cancelTextSize);
            }
            if (customView != null){
                newCommonAlertDialog.setCustomView(customView);
            }
            // Back-key and outside-tap cancellation are set after the views and are separate from
            // cancelWhenClick, which governs only button taps.
            newCommonAlertDialog.setCancelable(cancelEnble);
            newCommonAlertDialog.setCanceledOnTouchOutside(outSideClick);
            newCommonAlertDialog.setCancelWhenClick(cancelWhenClick);
            return newCommonAlertDialog;
        }
    }
}
