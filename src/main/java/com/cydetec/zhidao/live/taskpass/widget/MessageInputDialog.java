/*
 * Keeps the chat input's settings and listeners and builds a new IMSendMsgDialog on each show,
 * wiring its send and keyboard callbacks to the listeners held here. Listeners are read when a
 * callback fires, so setting one after show still takes effect; dismiss drops the dialog so the
 * next show starts fresh.
 */
package com.cydetec.zhidao.live.taskpass.widget;

import androidx.fragment.app.FragmentManager;

/**
 * The live room's chat input, as the room screen builds it: a builder with the maximum length,
 * a send listener and a keyboard listener. It is the room's IMSendMsgDialog underneath (one
 * input dialog for the part); each show makes a fresh dialog with the same settings.
 */
public class MessageInputDialog {

    public interface OnSendListener {
        void onSend(String message);
    }

    public interface KeyboardListener {
        void onKeyboardShow(int offset);

        void onKeyboardHide();
    }

    public static class Builder {
        /**
         * Used when setMaxLength is never called.
         */
        private int maxLength = 100;

        public Builder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public MessageInputDialog build() {
            return new MessageInputDialog(maxLength);
        }
    }

    private final int maxLength;
    private OnSendListener onSendListener;
    private KeyboardListener keyboardListener;
    /**
     * Null until the first show and again after dismiss; only the latest dialog is kept.
     */
    private IMSendMsgDialog dialog;

    private MessageInputDialog(int maxLength) {
        this.maxLength = maxLength;
    }

    public MessageInputDialog setOnSendListener(OnSendListener listener) {
        this.onSendListener = listener;
        return this;
    }

    public MessageInputDialog setKeyboardListener(KeyboardListener listener) {
        this.keyboardListener = listener;
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show(FragmentManager manager) {
        // A second show while the dialog is on screen keeps the current one instead of stacking
        // another.
        if (isShowing()) {
            return;
        }
        dialog = new IMSendMsgDialog.Builder().maxLength(maxLength).build();
        dialog.setOnSendListener(new IMSendMsgDialog.OnSendListener() {
            @Override
            public void onSendMessage(String detail) {
                // Null, empty or blank text such as "   " is dropped; other text is passed on
                // untrimmed, e.g. " hi " as is.
                if (onSendListener != null && detail != null && !detail.trim().isEmpty()) {
                    onSendListener.onSend(detail);
                }
            }
        });
        // The covered height reported by the dialog is passed on unchanged as the offset.
        dialog.setOnKeyboardStatueChangeListener(new IMSendMsgDialog.OnKeyboardStatueChangeListener() {
            @Override
            public void onShow(int coverHeight) {
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardShow(coverHeight);
                }
            }

            @Override
            public void onHide() {
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardHide();
                }
            }
        });
        dialog.show(manager);
    }

    public void dismiss() {
        // Only a dialog that is added is dismissed, so one never shown or already gone is left
        // alone; state loss is allowed so a dismiss after the screen saved its state does not
        // throw.
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
        dialog = null;
    }
}
