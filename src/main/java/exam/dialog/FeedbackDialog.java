/*
 * Builds and shows a feedback dialog with six toggleable option labels and a description box with
 * a live character count, wrapped in a NewCommonDialog with cancel and submit buttons. showDialog
 * creates the dialog and the custom view, and fills the optionViews, descEdit and limitText fields
 * that the submit handler later reads, so submit only works after showDialog has run. Submit joins
 * the texts of the selected options with commas and requires at least one option and a non-blank
 * description. It then passes both to the listener from setListener and dismisses. dismissDialog
 * does nothing while no dialog has been built.
 */
package exam.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetec.zhidao.R;

import app.share.ActivityUtils;
import com.cydetec.common.ui.utils.ToastUtil;

import app.dialog3.NewCommonDialog;

import java.util.ArrayList;
import java.util.List;

public class FeedbackDialog {
    private Context context;
    private EditText descEdit;
    private TextView limitText;
    private FeedbackListener listener;

    /**
     * Holds the option labels of the current dialog; which ones are chosen is kept on each view's
     * selected flag, not in this list.
     */
    private List<TextView> optionViews = new ArrayList<>();
    /**
     * Null until showDialog has built it; both button handlers close it through dismissDialog.
     */
    private NewCommonDialog dialog;

    public interface FeedbackListener {
        void onFeedbackSubmit(String type, String desc);
    }

    public FeedbackDialog(Context context) {
        this.context = context;
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setListener(FeedbackListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        // When the activity behind the context is no longer alive, nothing is built and the fields
        // keep their earlier values.
        if (!ActivityUtils.isActivityAlive(context)) return;

        // Both button handlers call dismissDialog themselves, and the confirm handler returns
        // early without calling it when a check fails, which leaves the dialog open.
        dialog = new NewCommonDialog.Builder(context)
                .setTitle3("错题反馈")
                .setCanceledOnTouchOutside(true)
                .setDismissOnClick(false)
                .setCancelButton(context.getString(R.string.dialog_cancel), new NewCommonDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        dismissDialog();
                    }
                })
                .setConfirmButton(context.getString(R.string.dialog_submit), new NewCommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // For example, if the selected options read "A" and "B", the builder holds
                        // "A,B," and the trailing comma is then cut to give "A,B".
                        StringBuilder sb = new StringBuilder();
                        for (TextView optionView : optionViews) {
                            if (optionView.isSelected()) {
                                sb.append(optionView.getText());
                                sb.append(",");
                            }
                        }
                        // Stays null when no option is selected, which TextUtils.isEmpty treats as
                        // empty, so the toast is shown.
                        String selectedType = null;
                        if (sb.length() > 0) {
                            sb.deleteCharAt(sb.length() - 1);
                            selectedType = sb.toString();
                        }
                        if (TextUtils.isEmpty(selectedType)) {
                            ToastUtil.showToast("请选择原因");
                            return;
                        }
                        // Trimmed first, so input made only of whitespace counts as empty and is
                        // rejected.
                        String desc = descEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(desc)) {
                            ToastUtil.showToast("请填写描述");
                            return;
                        }
                        // With no listener set, the input is dropped but the dialog still closes.
                        if (listener != null) {
                            listener.onFeedbackSubmit(selectedType, desc);
                        }
                        dismissDialog();
                    }
                })
                .create();
        // The option list is cleared before the new views are added, so it only holds the views
        // of the current dialog.
        View feedbackView = LayoutInflater.from(context).inflate(R.layout.layout_exam_mistask_feedback, null, false);
        optionViews.clear();
        // Views are found by fixed ids, and each cast assumes the id points to a TextView in the
        // inflated layout.
        optionViews.add((TextView) feedbackView.findViewById(R.id.tv_option_1));
        optionViews.add((TextView) feedbackView.findViewById(R.id.tv_option_2));
        optionViews.add((TextView) feedbackView.findViewById(R.id.tv_option_3));
        optionViews.add((TextView) feedbackView.findViewById(R.id.tv_option_4));
        optionViews.add((TextView) feedbackView.findViewById(R.id.tv_option_5));
        optionViews.add((TextView) feedbackView.findViewById(R.id.tv_option_6));
        for (TextView optionView : optionViews) {
            optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap flips the selected flag, so several options can be chosen and a
                    // second tap deselects.
                    view.setSelected(!view.isSelected());
                }
            });
        }
        limitText = feedbackView.findViewById(R.id.tv_limit);

        descEdit = feedbackView.findViewById(R.id.et_desc);
        descEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.toString().length();
                // Shows the current length over a fixed 100, for example "37/100"; this code only
                // displays the 100 and does not cut input at that length.
                limitText.setText(length + "/" + 100);
            }
        });

        // The custom view is attached after create() and before show().
        dialog.setCustomView(feedbackView);
        dialog.show();
    }
}
