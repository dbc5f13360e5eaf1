/*
 * Shows a bottom-docked, full-width chat input with the soft keyboard forced open and the window
 * resizing around it. Text is capped at the Builder's maxLength. On the send action or Enter it is
 * handed to OnSendListener and then cleared. A CheckSoftInputLayout reports size changes:
 * shrinking reports the covered height as the keyboard showing. Growing from a nonzero size
 * dismisses the dialog and reports the keyboard hidden, and so does a click on the layout.
 */
package com.cydetec.zhidao.live.taskpass.widget;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.widget.BaseDialog;

public class IMSendMsgDialog extends BaseDialog {

    private OnSendListener onSendListener;

    private OnKeyboardStatueChangeListener onKeyboardStatueChangeListener;

    private int maxLength;

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_im_send_msg_layout;
    }

    @Override
    protected void bindView(View rootView) {
        final EditText etMsg = findViewById(R.id.et_input_message);
        // Builder.maxLength must be set to a positive value; with the default 0 the LengthFilter
        // accepts no characters.
        etMsg.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // Focus goes to this field so the keyboard, forced visible in onActivityCreated, types
        // into it.
        etMsg.requestFocus();
        etMsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Text is passed on as typed, so empty input also reaches the listener. Returning
                // false after a send leaves the action unconsumed; any other action returns true
                // and is consumed.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (onSendListener != null) {
                        onSendListener.onSendMessage(etMsg.getText().toString());
                    }
                    etMsg.setText(null);
                    return false;
                }
                return true;
            }
        });

        final CheckSoftInputLayout layout = rootView.findViewById(R.id.check_layout);

        // A shrinking layout means the soft keyboard appeared; growing back means it was hidden.
        layout.setOnResizeListener(new CheckSoftInputLayout.OnResizeListener() {
            @Override
            public void onResize(int w, int h, int oldW, int oldH) {
                // Example: the height dropping from 1800 to 1000 calls onShow(800).
                if (h < oldH) {
                    if (onKeyboardStatueChangeListener != null) {
                        onKeyboardStatueChangeListener.onShow(oldH - h);
                    }
                }
                // oldH > 0 skips the first layout pass, where the size grows from 0 without any
                // keyboard change.
                if (h > oldH && oldH > 0) {
                    dismiss();
                    if (onKeyboardStatueChangeListener != null) {
                        onKeyboardStatueChangeListener.onHide();
                    }
                }
            }
        });

        // A click whose view id differs from ll_container dismisses the dialog and reports the
        // keyboard hidden, like the resize path.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() != R.id.ll_container) {
                    dismiss();
                    if (onKeyboardStatueChangeListener != null) {
                        onKeyboardStatueChangeListener.onHide();
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Window window  = getDialog().getWindow();
        if (window != null) {
            // Keeps the keyboard visible and resizes the window to fit it; that resize is what
            // produces the height changes the resize listener reads.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    public void setOnSendListener(OnSendListener onSendListener) {
        this.onSendListener = onSendListener;
    }

    public void setOnKeyboardStatueChangeListener(OnKeyboardStatueChangeListener onKeyboardStatueChangeListener) {
        this.onKeyboardStatueChangeListener = onKeyboardStatueChangeListener;
    }

    @Override
    protected IMSendMsgDialog.SendMsgHandler getHandler() {
        // Narrows the inherited handler; build only ever assigns a SendMsgHandler.
        return (IMSendMsgDialog.SendMsgHandler) super.getHandler();
    }

    public static class Builder {
        private int maxLength;

        public Builder maxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public IMSendMsgDialog build() {
            return build(null);
        }

        /**
         * A null handler is replaced with a default SendMsgHandler. That class is final, so a
         * caller can only pass a plain instance.
         */
        public IMSendMsgDialog build(IMSendMsgDialog.SendMsgHandler handler) {
            if (handler == null) {
                handler = new IMSendMsgDialog.SendMsgHandler();
            }
            final IMSendMsgDialog dialog = new IMSendMsgDialog();
            dialog.handler = handler;
            dialog.maxLength = maxLength;
            return dialog;
        }
    }

    /**
     * Docks the dialog at the bottom at full width with its own theme.
     */
    public static final class SendMsgHandler extends BaseDialog.SimpleHandler {
        @Override
        protected int getGravity() {
            return Gravity.BOTTOM;
        }

        @Override
        protected int getWidth() {
            return LinearLayout.LayoutParams.MATCH_PARENT;
        }

        @Override
        protected float getDimAmount() {
            // Zero dim leaves the content behind the input at full brightness.
            return 0;
        }

        @Override
        protected int getDialogTheme() {
            return R.style.KeyWordDialogStyle;
        }
    }

    public interface OnSendListener {

        void onSendMessage(String detail);
    }

    public interface OnKeyboardStatueChangeListener {

        /**
         * coverHeight is the amount the layout shrank when the keyboard appeared.
         */
        void onShow(int coverHeight);

        void onHide();
    }
}
