/*
 * Static helpers that build the alert dialogs with their Builders and attach Runnable callbacks
 * through an OnClickListener. Most of them also show the dialog on the given FragmentManager; each
 * returns the dialog, or null when the manager is null. The shorter overloads call the fuller
 * variants with defaults such as a null handler or a cancelable dialog. showTimeDialog adds a
 * countdown that rewrites the confirm label and dismisses the dialog after a fixed time.
 */
package com.ke.live.presenter.widget.dialog;

import android.content.DialogInterface;
import android.os.CountDownTimer;

import androidx.fragment.app.FragmentManager;

import com.ke.live.basic.utils.LogUtil;
import com.ke.live.basic.utils.UIUtils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class LCommonDialogUtil {

    private static final String TAG = "CommonDialogUtil";
    public static final float DIALOG_WIDTH_RATIO = 0.8f;

    /**
     * Unlike showSingleDialog, this does not show the dialog and it also sets a priority, so the
     * caller shows it later, for example through the DialogTask methods.
     */
    public static LBaseDialog createSingleDialog(FragmentManager fragmentManager, String title, String content, String confirmText, boolean isCancelable,
                                                 Runnable confirmCallback, int priority) {
        if (fragmentManager == null) {
            LogUtil.i(TAG, "[sfs] showSingleDialog() fragmentManager is null");
            return null;
        }
        LSingleAlertDialog dialog = new LSingleAlertDialog.Builder().title(title)
                .content(content)
                .confirm(confirmText)
                .priority(priority)
                .build(new LSingleAlertDialog.SingleAlertDialogHandler() {
                    // One flag controls both back-key cancel and touch-outside cancel.
                    @Override
                    protected boolean isCancelable() {
                        return isCancelable;
                    }

                    @Override
                    protected boolean isOutCancelable() {
                        return isCancelable;
                    }
                });
        dialog.setOnClickListener(new LSingleAlertDialog.OnClickListener() {
            @Override
            public void onConfirm() {
                if (confirmCallback != null) {
                    confirmCallback.run();
                }
            }
        });

        return dialog;
    }

    /**
     * The width is 80% of UIUtils.getPortWidth, truncated to an int; for example, 1080 gives 864.
     */
    public static int getDialogWidth() {
        return (int) (UIUtils.getPortWidth() * DIALOG_WIDTH_RATIO);
    }

    /**
     * A fixed width obtained from UIUtils.getPixel(375).
     */
    public static int getLandscapeWidth() {
        return UIUtils.getPixel(375);
    }

    public static LBaseDialog showDialog(FragmentManager fragmentManager, String title, String content, String confirmText, String cancelText,
                                         LAlertDialog.AlertHandler handler, Runnable confirmCallback, Runnable cancelCallback) {
        if (fragmentManager == null) {
            LogUtil.i(TAG, "[sfs] showDialog() fragmentManager is null");
            return null;
        }
        // When the handler is null, build falls back to a default AlertHandler.
        LAlertDialog dialog = new LAlertDialog.Builder().title(title).content(content).cancel(cancelText).confirm(confirmText).build(handler);
        dialog.setOnClickListener(new LAlertDialog.OnClickListener() {
            @Override
            public void onConfirm() {
                if (confirmCallback != null) {
                    confirmCallback.run();
                }
            }

            @Override
            public void onCancel() {
                if (cancelCallback != null) {
                    cancelCallback.run();
                }
            }
        });
        dialog.show(fragmentManager);
        return dialog;
    }

    public static LBaseDialog showDialogWithoutConfirmDismiss(FragmentManager fragmentManager, String title, String content, String confirmText,
                                                              String cancelText, Runnable confirmCallback, Runnable cancelCallback) {
        // Overriding isConfirmDismiss to return false keeps the dialog open after confirm, while
        // the cancel button still dismisses it.
        return showDialog(fragmentManager, title, content, confirmText, cancelText, new LAlertDialog.AlertHandler() {
            @Override
            protected boolean isConfirmDismiss() {
                return false;
            }
        }, confirmCallback, cancelCallback);
    }

    public static LBaseDialog showSingleDialog(FragmentManager fragmentManager, String title, String content, String confirmText,
                                               boolean isCancelable, Runnable confirmCallback) {
        if (fragmentManager == null) {
            LogUtil.i(TAG, "[sfs] showSingleDialog() fragmentManager is null");
            return null;
        }
        LSingleAlertDialog dialog = new LSingleAlertDialog.Builder().title(title).content(content).confirm(confirmText).build(new LSingleAlertDialog.SingleAlertDialogHandler() {
            @Override
            protected boolean isCancelable() {
                return isCancelable;
            }

            @Override
            protected boolean isOutCancelable() {
                return isCancelable;
            }
        });
        dialog.setOnClickListener(new LSingleAlertDialog.OnClickListener() {
            @Override
            public void onConfirm() {
                if (confirmCallback != null) {
                    confirmCallback.run();
                }
            }
        });
        dialog.show(fragmentManager);
        return dialog;
    }

    public static LBaseDialog showSingleDialog(FragmentManager fragmentManager, String title, String content, String confirmText,
                                               Runnable confirmCallback) {
        // Defaults to a dialog that the back key and an outside touch can both cancel.
        return showSingleDialog(fragmentManager, title, content, confirmText, true, confirmCallback);
    }

    public static LBaseDialog showDialog(FragmentManager fragmentManager, String title, String content, String confirmText, String cancelText,
                                         Runnable confirmCallback, Runnable cancelCallback) {
        // A null handler selects the default AlertHandler.
        return showDialog(fragmentManager, title, content, confirmText, cancelText, null, confirmCallback, cancelCallback);
    }

    public static LBaseDialog showDialog(FragmentManager fragmentManager, String title, String content, String confirmText, String cancelText,
                                         Runnable confirmCallback) {
        // No cancel callback is passed, so the cancel button only closes the dialog.
        return showDialog(fragmentManager, title, content, confirmText, cancelText, confirmCallback, null);
    }

    public interface onFinishCallback {
        void onFinish();
    }

    public static LAlertDialog showTimeDialog(FragmentManager mFragmentManager, String title, String content, String sure, String cancel,
                                              onFinishCallback mCallback, Runnable confirmCallback, Runnable cancelCallback) {
        if (mFragmentManager == null) {
            return null;
        }

        LAlertDialog timeDialog = new LAlertDialog.Builder().title(title).content(content).confirm(sure).cancel(cancel).build(null);
        timeDialog.setOnClickListener(new LAlertDialog.OnClickListener() {
            @Override
            public void onConfirm() {
                if (confirmCallback != null) {
                    confirmCallback.run();
                }
            }

            @Override
            public void onCancel() {
                if (cancelCallback != null) {
                    cancelCallback.run();
                }
            }
        });

        // Registered before show because LBaseDialog hands this listener to the Dialog in
        // onCreateView. The timer therefore starts only when the dialog is actually shown.
        timeDialog.setShowListener(new DialogInterface.OnShowListener() {

            private static final int AUTO_DISMISS_MILLIS = 10000; // ms

            @Override
            public void onShow(final DialogInterface dialog) {
                // Ticks every 100 ms over 10 seconds, so the label is rewritten about ten times a
                // second but its number changes only once per second.
                new CountDownTimer(AUTO_DISMISS_MILLIS, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Adding one makes the count run from 10 down to 1 rather than from 9 to
                        // 0. For example, 9950 ms left gives 9 + 1 = 10, and 450 ms left gives 0 +
                        // 1 = 1.
                        long time = (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1);
                        timeDialog.updateConfirmText(String.format(Locale.getDefault(), "%s (%d)", "确定", time));
                    }

                    @Override
                    public void onFinish() {
                        // Dismisses only if the dialog is still open, since a button may already
                        // have closed it. mCallback runs in either case when the timer completes.
                        if (timeDialog.isShowing()) {
                            timeDialog.dismiss();
                        }
                        mCallback.onFinish();
                    }
                }.start();
            }
        });

        timeDialog.show(mFragmentManager);
        return timeDialog;
    }

}
