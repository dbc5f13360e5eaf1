package com.cydetec.common.vr.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cydetec.common.vr.base.R;

/**
 * Dialog with optional title, message and two buttons, built through Builder; the back key may
 * notify a listener before the usual dismissal.
 */
public class ConfirmDialog extends Dialog {

    public DialogInterface.OnClickListener mOnBackKeyPressedListener;

    public ConfirmDialog(Context context) {
        super(context);
    }

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ConfirmDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onBackPressed() {
        if (mOnBackKeyPressedListener != null) {
            // Reported as -1, the same value as DialogInterface.BUTTON_POSITIVE, so a shared
            // listener cannot tell back from the OK button.
            mOnBackKeyPressedListener.onClick(this, -1);
        }
        super.onBackPressed();
    }

    /**
     * Holds settings until create(); changes made afterwards do not reach an already built dialog.
     */
    public static class Builder {

        /**
         * Stored but never read by create(), so setting it has no effect on the dialog.
         */
        private View contentView;
        private String message;
        private String title;
        private boolean cancelable = true;
        private boolean titleVisibility = false;
        private boolean messageVisibility = true;
        private String positiveButtonText;
        private String negativeButtonText;
        private android.content.DialogInterface.OnClickListener positiveButtonClickListener;
        private android.content.DialogInterface.OnClickListener negativeButtonClickListener;
        private android.content.DialogInterface.OnClickListener mOnBackKeyPressedListener;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public ConfirmDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new dialog and layout are built on each call, so one Builder can produce several
            // independent dialogs.
            final ConfirmDialog dialog = new ConfirmDialog(context, R.style.CLDialog);
            View layout = inflater.inflate(R.layout.cl_confirm_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the title
            if (titleVisibility) {
                layout.findViewById(R.id.dialog_title).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
            } else {
                layout.findViewById(R.id.dialog_title).setVisibility(View.GONE);
            }
            // set the confirm button
            if (positiveButtonText != null) {
                ((TextView) layout.findViewById(R.id.btn_dialog_ok)).setText(positiveButtonText);
                // With text but no listener the button still shows, and clicking it does nothing,
                // not even dismissing the dialog.
                if (positiveButtonClickListener != null) {
                    ((TextView) layout.findViewById(R.id.btn_dialog_ok))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The dialog is passed and not dismissed; closing it is up to
                                    // the listener.
                                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.btn_dialog_ok).setVisibility(View.GONE);
            }
            // set the cancel button
            if (negativeButtonText != null) {
                ((Button) layout.findViewById(R.id.btn_dialog_cancel)).setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.btn_dialog_cancel))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.btn_dialog_cancel).setVisibility(View.GONE);
            }
            // set the content message
            if (message != null && messageVisibility) {
                ((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
                layout.findViewById(R.id.dialog_message).setVisibility(View.VISIBLE);
            } else {
                layout.findViewById(R.id.dialog_message).setVisibility(View.GONE);
            }

            dialog.mOnBackKeyPressedListener = mOnBackKeyPressedListener;
            // Replaces the view added by addContentView above with the same layout, leaving it as
            // the only content.
            dialog.setContentView(layout);

            // Applied last so the Builder setting overrides whatever the theme or constructor set.
            dialog.setCancelable(cancelable);
            return dialog;
        }


        /**
         * Set whether the Dialog can be cancelled.
         * <p>
         * Calling this after the create method takes no effect.
         * </p>
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }


        public Builder setMessageVisibility(Boolean isVisibleMessage) {
            this.messageVisibility = isVisibleMessage;
            return this;
        }


        /**
         * Set a custom negative button text from a resource and its click listener
         *
         * @param negativeButtonText     button text resource
         * @param listener your listener code
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         android.content.DialogInterface.OnClickListener listener) {
            // Cast assumes the resource is plain text; styled text is not a String and the cast
            // throws.
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }
        /**
         * Set the listener called when the back key is pressed
         *
         * @param listener your listener code
         */
        public Builder setOnBackKeyPressedListener(android.content.DialogInterface.OnClickListener listener) {
            this.mOnBackKeyPressedListener = listener;
            return this;
        }


        /**
         * Set a custom ok button text from a resource and its click listener
         *
         * @param positiveButtonText     button text resource
         * @param listener your listener code
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         android.content.DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }


        public Builder setTitle(int titleResource) {
            this.title = (String) context.getText(titleResource);
            return this;
        }

        public Builder setTitleVisibility(Boolean isVisibleTitle) {
            this.titleVisibility = isVisibleTitle;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set a custom negative button string and its click listener
         *
         * @param negativeButtonText
         *
         * @param listener
         */
        public Builder setNegativeButton(String negativeButtonText,
                                         android.content.DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }


        /**
         * Set a custom ok button string and its click listener
         *
         * @param positiveButtonText
         *
         * @param listener
         */
        public Builder setPositiveButton(String positiveButtonText,
                                         android.content.DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }
    }

}
