/*
 * Builds a centered dialog from layout_common_dialog with a title, a content text and two
 * clickable labels. The constructor inflates the layout, centers the window, finds the four
 * TextViews and attaches click handling, so every setter works right after construction. Clicking
 * either label runs its callback, if one is set, and then dismisses the dialog only when
 * cancelWhenClick is true. The nested Builder collects texts, colors, sizes, callbacks and flags,
 * and create() applies them to a new dialog in one pass, treating a color or size of 0 as not set.
 */
package com.cydetec.zhidao.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydetec.zhidao.R;

/**
 *  弹窗抽取
 */

public class CommonAlertDialog extends Dialog implements View.OnClickListener {
    TextView tvTitle, tvContent, tvConfirm, tvCancel;
    OnConfirmDialogInterface confirmDialogInterface;
    OnCancelDialogInterface cancelDialogInterfacel;
    /**
     * Defaults to false, so a dialog made with new CommonAlertDialog(context) stays open after a
     * click; Builder starts this flag at true instead.
     */
    boolean cancelWhenClick;

    public CommonAlertDialog(@NonNull Context context) {
        super(context, R.style.CoomonDialogTheme);
        // The layout must be set before init, because findViewById finds no views until the
        // content view exists; reversing the order leaves the TextViews null and initListener
        // throws.
        setContentView(R.layout.layout_common_dialog);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        init();
    }


    /**
     * initView must run first, since initListener calls setOnClickListener on the views that
     * initView finds.
     */
    private void init() {
        initView();
        initListener();
    }

    private void initView() {
        tvTitle = findViewById(R.id.title);
        tvContent = (TextView) findViewById(R.id.content);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);

    }

    private void initListener() {
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }


    /**
     * Writes into the layout's title TextView instead of calling super, so the window's own title
     * is never set. A null or empty title hides the view: Builder.create passes null when no title
     * was given, so the title row disappears.
     */
    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setTitleTextColor(int color) {
        tvTitle.setTextColor(color);
    }

    /**
     * The int is widened to float for TextView.setTextSize, which reads it as scaled pixels (sp).
     */
    public void setTitleTextSize(int size) {
        tvTitle.setTextSize(size);
    }

    public void setContent(CharSequence content) {
        tvContent.setText(content);
    }

    public void setContentTextColor(int color) {
        tvContent.setTextColor(color);
    }

    public void setContentTextSize(int size) {
        tvContent.setTextSize(size);
    }

    /**
     * Unlike setCancel, this leaves the confirm label visible even when its text is null or empty.
     * A null callback clears any earlier one.
     */
    public void setConfirm(CharSequence confirm, OnConfirmDialogInterface confirmDialogInterface) {
        tvConfirm.setText(confirm);
        setOnConfirmDialogInterface(confirmDialogInterface);
    }

    public void setConfirmTextColor(int color) {
        tvConfirm.setTextColor(color);
    }

    public void setConfirmTextSize(int size) {
        tvConfirm.setTextSize(size);
    }


    /**
     * A null or empty label hides the cancel view, giving a one-button dialog; the callback is
     * stored either way.
     */
    public void setCancel(CharSequence cancel, OnCancelDialogInterface cancelDialogInterfacel) {
        tvCancel.setText(cancel);
        setOnCancelDialogInterface(cancelDialogInterfacel);
        tvCancel.setVisibility(TextUtils.isEmpty(cancel) ? View.GONE : View.VISIBLE);
    }

    public void setCancelTextColor(int color) {
        tvCancel.setTextColor(color);
    }

    public void setCancelTextSize(int size) {
        tvCancel.setTextSize(size);
    }

    public void setCancelWhenClick(boolean cancelWhenClick) {
        this.cancelWhenClick = cancelWhenClick;
    }

    /**
     * Runs the matching callback first and then dismisses only if cancelWhenClick is set. With it
     * false, a callback that should close the dialog has to dismiss the dialog itself.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                if (confirmDialogInterface != null) {
                    confirmDialogInterface.onConfirm();
                }
                break;
            case R.id.tv_cancel:
                if (cancelDialogInterfacel != null) {
                    cancelDialogInterfacel.onCancel();
                }
                break;
            default:
                break;
        }
        if (cancelWhenClick) {
            dismiss();
        }
    }

    public void setOnConfirmDialogInterface(OnConfirmDialogInterface confirmDialogInterface) {
        this.confirmDialogInterface = confirmDialogInterface;
    }

    public void setOnCancelDialogInterface(OnCancelDialogInterface cancelDialogInterfacel) {
        this.cancelDialogInterfacel = cancelDialogInterfacel;
    }

    public interface OnConfirmDialogInterface {
        void onConfirm();
    }

    public interface OnCancelDialogInterface {
        void onCancel();
    }


    public static class Builder {
        Context context;
        CharSequence title;
        CharSequence content;
        CharSequence confirmLabel;
        CharSequence cancelLabel;
        int tilleTextColor;
        int titleTextSize;
        int contentTextColor;
        int contentTextSize;
        int confirmTextColor;
        int confirmTextSize;
        int cancelTextColor;
        int cancelTextSize;
        /**
         * All three flags start at true, so a built dialog can be cancelled by the back key and by
         * an outside touch, and it closes after either label is clicked unless told otherwise. The
         * int fields start at 0, which create() reads as not set.
         */
        boolean outSideClick=true;
        boolean cancelEnble=true;
        boolean cancelWhenClick=true;
        OnConfirmDialogInterface onConfirmDialogInterface;
        OnCancelDialogInterface onCancelDialogInterface;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitleColor(int color) {
            tilleTextColor = color;
            return this;
        }

        public Builder setTitleSize(int size) {
            titleTextSize = size;
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setContentColor(int color) {
            contentTextColor = color;
            return this;
        }

        public Builder setContentSize(int size) {
            contentTextSize = size;
            return this;
        }

        public Builder setConfirm(CharSequence confirm, OnConfirmDialogInterface onConfirmDialogInterface) {
            confirmLabel = confirm;
            this.onConfirmDialogInterface = onConfirmDialogInterface;
            return this;
        }

        public Builder setConfirmColor(int color) {
            confirmTextColor = color;
            return this;
        }

        public Builder setConfirmSize(int size) {
            confirmTextSize = size;
            return this;
        }

        public Builder setCancel(CharSequence cancel, OnCancelDialogInterface onCancelDialogInterface) {
            cancelLabel = cancel;
            this.onCancelDialogInterface = onCancelDialogInterface;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelTextColor = color;
            return this;
        }

        public Builder setCancelSize(int size) {
            cancelTextSize = size;
            return this;
        }

        // 参数不生效，弹窗始终可取消
        public Builder setCancelEnble(boolean cancelEnble) {
            return this;
        }
        public Builder setCancelWhenClick(boolean cancelWhenClick) {
            this.cancelWhenClick = cancelWhenClick;
            return this;
        }

        public Builder setOutsiderClick(boolean click) {
            this.outSideClick = click;
            return this;
        }

        /**
         * Each call builds a fresh dialog, so one Builder can produce several. Texts and callbacks
         * are always applied, even when null, so an unset title or cancel label hides that view.
         * Each color and size is applied only when it is non-zero, so 0 keeps the layout's value;
         * this also means a color of 0 (fully transparent) cannot be chosen through the Builder.
         */
        public CommonAlertDialog create() {
            CommonAlertDialog commonAlertDialog = new CommonAlertDialog(context);
            commonAlertDialog.setContent(content);
            if (contentTextColor != 0) {
                commonAlertDialog.setContentTextColor(contentTextColor);
            }
            if (contentTextSize != 0) {
                commonAlertDialog.setContentTextSize(contentTextSize);
            }
            commonAlertDialog.setTitle(title);
            if (tilleTextColor != 0) {
                commonAlertDialog.setTitleTextColor(tilleTextColor);
            }
            if (titleTextSize != 0) {
                commonAlertDialog.setTitleTextSize(titleTextSize);
            }
            commonAlertDialog.setConfirm(confirmLabel, onConfirmDialogInterface);
            if (confirmTextColor != 0) {
                commonAlertDialog.setConfirmTextColor(confirmTextColor);
            }
            if (confirmTextSize != 0) {
                commonAlertDialog.setConfirmTextSize(confirmTextSize);
            }
            commonAlertDialog.setCancel(cancelLabel, onCancelDialogInterface);
            if (cancelTextColor != 0) {
                commonAlertDialog.setCancelTextColor(cancelTextColor);
            }
            if (cancelTextSize != 0) {
                commonAlertDialog.setCancelTextSize(cancelTextSize);
            }
            commonAlertDialog.setCancelable(cancelEnble);
            commonAlertDialog.setCanceledOnTouchOutside(outSideClick);
            commonAlertDialog.setCancelWhenClick(cancelWhenClick);
            return commonAlertDialog;
        }

    }

}
