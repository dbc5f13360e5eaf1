/*
 * Builds and shows a warning confirmation dialog from an inflated layout. The Builder collects
 * texts, button listeners and visibility flags, and create applies them to the views in one pass.
 * Sections with no text or no visibility flag are set to GONE. The dialog class itself forwards
 * the back key to an optional listener as a positive click before the default back handling runs.
 */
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

public class WarnConfirmDialog extends Dialog {
    
    /**
     * Public so callers can assign it directly; when it is null, the back key only gets the
     * default handling.
     */
    public DialogInterface.OnClickListener mOnBackKeyPressedListener;
    
    public WarnConfirmDialog(final Context context) {
        super(context);
    }
    
    @Override
    public void onBackPressed() {
        // Runs before super.onBackPressed, which cancels only a cancelable dialog, so the listener
        // fires even when back does not close the dialog.
        if (mOnBackKeyPressedListener != null) {
            mOnBackKeyPressedListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        }
        
        super.onBackPressed();
    }
    
    public WarnConfirmDialog(final Context context, final int theme) {
        super(context, theme);
    }

    protected WarnConfirmDialog(final Context context, final boolean cancelable, final OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

    }
    
    /**
     * Nothing touches views until create. The defaults are cancelable, with both the title and the
     * message hidden.
     */
    public static class Builder {
        private String message;
        private String title;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;
        private Context context;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private DialogInterface.OnClickListener mOnBackKeyPressedListener;
        private boolean cancelable = true;
        /**
         * Title and message stay hidden unless these flags are set, even when text is given.
         */
        private boolean titleVisibility = false;
        private boolean messageVisibility = false;

        public Builder(final Context context) {
            this.context = context;
        }
        
        public Builder setCancelable(final boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnBackKeyPressedListener(DialogInterface.OnClickListener listener) {
            mOnBackKeyPressedListener = listener;
            return this;
        }
        
        public Builder setContentView(final View v) {
            this.contentView = v;
            return this;
        }

        public Builder setMessage(final String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageVisibility(final Boolean v) {
            messageVisibility = v;
            return this;
        }
        
        public Builder setNegativeButton(final int negativeButtonText, final DialogInterface.OnClickListener listener) {
            // Resolves the string resource at once through the Builder's context rather than in
            // create.
            this.negativeButtonText = (String) this.context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(final int positiveButtonText, final DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) this.context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setTitle(final int title) {
            this.title = (String) this.context.getText(title);
            return this;
        }

        public Builder setTitleVisibility(final Boolean v) {
            titleVisibility = v;
            return this;
        }

        public Builder setMessage(final int message) {
            this.message = (String) this.context.getText(message);
            return this;
        }

        public Builder setTitle(final String title) {
            this.title = title;
            return this;
        }

        public Builder setNegativeButton(final String negativeButtonText, final DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(final String positiveButtonText, final DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Inflates the warn layout into a CLDialog-themed dialog, then sets the title, the two
         * buttons and the message in that order. It finishes with the back listener and
         * cancelability.
         */
        public ConfirmDialog create() {
            final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final ConfirmDialog dialog = new ConfirmDialog(this.context, R.style.CLDialog);
            View layout = inflater.inflate(R.layout.cl_confirm_dialog_warn, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // set the dialog title
            if (titleVisibility) {
                layout.findViewById(R.id.warn_dialog_title).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.warn_dialog_title)).setText(title);
            } else {
                layout.findViewById(R.id.warn_dialog_title).setVisibility(View.GONE);
            }
            // set the confirm button
            if (positiveButtonText != null) {
                ((TextView) layout.findViewById(R.id.warn_btn_dialog_ok)).setText(positiveButtonText);
                // Without a listener, the button still shows its text, but this code attaches no
                // click handler.
                if (positiveButtonClickListener != null) {
                    ((TextView) layout.findViewById(R.id.warn_btn_dialog_ok)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(final View v) {
                            // The click does not dismiss the dialog; the listener receives the
                            // dialog and must dismiss it if that is needed.
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.warn_btn_dialog_ok).setVisibility(View.GONE);
            }
            // Same rule as the confirm button: null text hides the cancel button.
            if (negativeButtonText != null) {
                ((Button) layout.findViewById(R.id.warn_btn_dialog_cancel)).setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.warn_btn_dialog_cancel)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(final View v) {
                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.warn_btn_dialog_cancel).setVisibility(View.GONE);
            }
            // set the content message
            if (message != null && messageVisibility) {
                ((TextView) layout.findViewById(R.id.warn_dialog_message)).setText(message);
                // The message appears only when the text is set and messageVisibility is true; if
                // either is missing, it is GONE.
                layout.findViewById(R.id.warn_dialog_message).setVisibility(View.VISIBLE);
            } else {
                layout.findViewById(R.id.warn_dialog_message).setVisibility(View.GONE);
            }

            // Hands the back-key listener to the returned dialog so its back handling can report
            // it.
            dialog.mOnBackKeyPressedListener = mOnBackKeyPressedListener;
            dialog.setContentView(layout);
            // Applied after the content is set; with false, neither the back key nor an outside
            // touch closes the dialog.
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
