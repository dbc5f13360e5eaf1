/*
 * Shows a feedback dialog where the user toggles one or more of six reason labels and types a
 * description, then hands both to a listener. showDialog builds the dialog and inflates a fresh
 * content view on each call, wiring the option toggles and a live length counter. The confirm
 * handler reads the selection back from those views, validates it, and only then notifies the
 * listener and closes the dialog. dismissDialog does nothing if no dialog has been built yet.
 */
package com.cydetec.zhidao.module.examination.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.common.dialog.NewCommonAlertDialog;
import com.cydetec.zhidao.common.util.HelpUitl;

import java.util.ArrayList;
import java.util.List;

public class MistakeFeedbackDialogHelper {

    private Context mContext;
    private NewCommonAlertDialog mDialog;
    private TextView mLimitTv;
    private EditText mDescEt;
    /**
     * Used only as the denominator of the counter text, for example "37/100".
     */
    private final int LIMIT_COUNT = 100;
    /**
     * Holds the labels of the most recently inflated view; the confirm handler reads their
     * selected state.
     */
    private List<TextView> mOptions = new ArrayList<>();
    private IListener mListener;

    public MistakeFeedbackDialogHelper(Context context) {
        this.mContext = context;
    }

    public void setListener(IListener listener) {
        mListener = listener;
    }

    public void showDialog() {
        // Returns without building anything when the context is not a usable activity, leaving
        // mDialog as it was.
        if (!HelpUitl.isVailidActiviy(mContext)) {
            return;
        }
        // Cancel and a validated confirm each call dismissDialog themselves, while a failed
        // validation returns early with a toast and leaves the dialog showing.
        mDialog = new NewCommonAlertDialog.Builder(mContext)
                .setTitle("错题反馈")
                .setOutsiderClick(true)
                .setCancelWhenClick(false)
                .setCancel(mContext.getString(R.string.dialog_cancel), new NewCommonAlertDialog.OnCancelDialogInterface() {
                    @Override
                    public void onCancel() {
                        dismissDialog();
                    }
                })
                .setConfirm(mContext.getString(R.string.dialog_submit), new NewCommonAlertDialog.OnConfirmDialogInterface() {
                    @Override
                    public void onConfirm() {
                        StringBuilder sbReason = new StringBuilder();
                        // Joins the texts of selected labels in list order with a comma after
                        // each; options 2 and 5 give "text2,text5," before the trailing comma is
                        // removed.
                        for (TextView t : mOptions) {
                            if (t.isSelected()) {
                                sbReason.append(t.getText());
                                sbReason.append(",");
                            }
                        }
                        // reason stays null when nothing is selected, which the empty check below
                        // turns into a "choose a reason" toast.
                        String reason = null;
                        if (sbReason.length() > 0) {
                            sbReason.deleteCharAt(sbReason.length() - 1);
                            reason = sbReason.toString();
                        }
                        if (TextUtils.isEmpty(reason)) {
                            ToastUtils.toast("请选择原因");
                            return;
                        }
                        // Whitespace-only input counts as empty after trim, and the trimmed text
                        // is what the listener receives.
                        String desc = mDescEt.getText().toString().trim();
                        if (TextUtils.isEmpty(desc)) {
                            ToastUtils.toast("请填写描述");
                            return;
                        }
                        if (mListener != null) {
                            mListener.onSubmit(reason, desc);
                        }
                        dismissDialog();
                    }
                })
                .create();
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_exam_mistask_feedback, null, false);
        // Only the options of the freshly inflated view count
        mOptions.clear();
        mOptions.add((TextView) dialogView.findViewById(R.id.tv_option_1));
        mOptions.add((TextView) dialogView.findViewById(R.id.tv_option_2));
        mOptions.add((TextView) dialogView.findViewById(R.id.tv_option_3));
        mOptions.add((TextView) dialogView.findViewById(R.id.tv_option_4));
        mOptions.add((TextView) dialogView.findViewById(R.id.tv_option_5));
        mOptions.add((TextView) dialogView.findViewById(R.id.tv_option_6));
        for (TextView t : mOptions) {
            t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap flips the label's selected flag; that flag is the only record of
                    // the choice.
                    view.setSelected(!view.isSelected());
                }
            });
        }
        mLimitTv = dialogView.findViewById(R.id.tv_limit);
        mDescEt = dialogView.findViewById(R.id.et_desc);
        mDescEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts the characters of the whole text after each edit, so typing 37 characters
                // shows "37/100".
                int length = editable.toString().length();
                String limitText = length + "/" + LIMIT_COUNT;
                SensitiveDataMonitor.monitor(limitText);
                mLimitTv.setText(limitText);
            }
        });
        mDialog.setCustomView(dialogView);
        mDialog.show();
    }

    public void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public interface IListener {
        void onSubmit(String reason, String desc);
    }
}
