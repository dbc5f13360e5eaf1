/*
 * Shows a full-screen questionnaire with a title header and a list of options, and reports the
 * chosen option ids as one comma-separated string. The constructor sizes the window and wires
 * close and submit; initData must then fill the list and pick the selection mode from the type
 * code. Taps update mSelectedIndexs, submit checks that set against the type, and getAnswer maps
 * the positions back into mOptions.
 */
package com.cydetec.zhidao.module.examination.view;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.bean.examination.ExamQuestionnaireInfo;
import com.cydetec.zhidao.common.dialog.SafeDialog;
import com.cydetec.zhidao.module.examination.adapter.QuestionnaireAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QuestionnaireDialog extends SafeDialog {
    private TextView mTvContent;
    private ListView mListView;
    private TextView mTvSubmit;
    private ImageView mIvClose;
    /**
     * Zero-based positions into mOptions, not list-view positions; the header row is subtracted
     * before storing.
     */
    private Set<Integer> mSelectedIndexs;
    private OnResultListener mResultListener;
    private int mType;
    private List<ExamQuestionnaireInfo.Option> mOptions;
    private boolean mIsSingleChoice;

    public QuestionnaireDialog(Context context) {
        super(context, R.style.CommonDialogTheme);
        mSelectedIndexs = new HashSet<>();
        // Zero decor padding plus MATCH_PARENT for both sides makes the dialog fill the window.
        Window window = getWindow();
        View v = window.getDecorView();
        v.setPadding(0, 0, 0, 0);//设置边距为0
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);//设置生效
        setContentView(R.layout.layout_questionnaire_dialog);
        initView();
    }

    private void initView() {
        mTvSubmit = findViewById(R.id.tv_submit);
        mIvClose = findViewById(R.id.iv_close);
        mListView = findViewById(R.id.lv_option);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        this.mResultListener = onResultListener;
    }

    public void initData(String title, int type, List<ExamQuestionnaireInfo.Option> options) {
        this.mType = type;
        // Type 10 switches to single choice; other values leave mIsSingleChoice as it was, false
        // unless an earlier call set it.
        if (type == 10) {
            mIsSingleChoice = true;
        }
        this.mOptions = options;
        // With a null or empty list nothing is bound, not even the title, and taps can never add
        // positions.
        if (CollectionUtil.isNotEmpty(options)) {
            final QuestionnaireAdapter adapter = new QuestionnaireAdapter(getContext(), options);
            View headerView = getLayoutInflater().inflate(R.layout.layout_exam_questionnaire_header_item, null);
            TextView tvName = headerView.findViewById(R.id.tv_name);
            SensitiveDataMonitor.monitor(title);
            tvName.setText(title);
            mListView.setAdapter(adapter);
            mListView.addHeaderView(headerView, null, false);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The unselectable header still takes position 0, so with one header a tap on
                    // position 3 selects option index 2.
                    int index = i - mListView.getHeaderViewsCount();
                    // Tapping a selected option deselects it; in single-choice mode a new tap
                    // first clears the earlier pick, so at most one index remains.
                    if (mSelectedIndexs.contains(index)) {
                        mSelectedIndexs.remove(index);
                    } else {
                        if (mIsSingleChoice) {
                            mSelectedIndexs.clear();
                        }
                        mSelectedIndexs.add(index);
                    }
                    adapter.updateSelectedIndexs(mSelectedIndexs);
                }
            });
        }
    }

    /**
     * Only the set is cleared; the adapter sees the change on the next tap.
     */
    public void clearSelectIndexs(){
        mSelectedIndexs.clear();
    }

    private void submit() {
        if (CollectionUtil.isEmpty(mSelectedIndexs)) {
            ToastUtils.toast("请选择评价选项");
            return;
        }

        // Type 11 needs at least two picks and every type needs one; submit itself never dismisses
        // the dialog.
        if (mType == 11 && mSelectedIndexs.size() < 2) {
            ToastUtils.toast("至少选择两个选项");
            return;
        }

        if (mResultListener != null) {
            mResultListener.onComplete(getAnswer());
        }
    }

    private String getAnswer() {
        if (mOptions == null || CollectionUtil.isEmpty(mSelectedIndexs)) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        // Ids follow the set's iteration order rather than the order of taps; picks with ids a and
        // c give "a,c," before the last comma is stripped.
        for (int index : mSelectedIndexs) {
            String id = mOptions.get(index).optionId +",";
            sb.append(id);
        }
        if (sb.length() > 1) {
            sb.delete(sb.length() - 1,sb.length());
        }

        return sb.toString();
    }

    public interface OnResultListener {
        void onComplete(String answer);
    }

}
