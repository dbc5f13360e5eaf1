/*
 * Lets the user report a mistake in one question by picking error categories and adding optional
 * remarks. init() works out which back-navigation interface the host activity offers, reads the
 * question id from the arguments and starts loading the categories. A successful load stores the
 * list in mDatas and in the shared cache, and display() turns each entry into a toggleable label
 * in the flow layout. A failed load falls back to that cache. Selection state lives only in the
 * label views, so the submit check, the request body and the title-bar color all read it back from
 * the layout's children.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.examination.ExamApiService;
import com.cydetec.zhidao.base.ProjectFragment;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.common.util.KeyboardUtils;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.common.view.FlowLayout;
import com.cydetec.zhidao.module.examination.helper.ExamMistakeTypeCache;
import com.cydetec.zhidao.module.examination.interfaces.IDailyExercise;
import com.cydetec.zhidao.module.examination.interfaces.IDailyOneExercise;
import com.cydetec.zhidao.module.examination.view.ExamMistakeType;
import com.cydetec.zhidao.net.AllowBodyNullHttpResponse;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Description: 题目纠错
 */

public class ExamAmendMistake extends ProjectFragment implements TextWatcher {
    private DefaultTitleBarStyle mTitleBar;
    private EditText mEditText;
    private FlowLayout mFlowLayout;
    /**
     * At most one of these two is set in init(), depending on which interface the host activity
     * implements; goBack() uses whichever is non-null.
     */
    private IDailyExercise mDailyExercise;
    private IDailyOneExercise mDailyOneExercise;

    private ExamApiService mService;
    /**
     * Stays 0 until init() reads the "questionid" argument, and is reset to 0 when the view is
     * destroyed.
     */
    private int mQuetionId = 0;
    /**
     * Null until a load succeeds or the cache supplies a list, and cleared on view destruction so
     * a late display() call builds nothing.
     */
    private List<String> mDatas;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exam_amend_mistake, null);
    }

    @Override
    protected boolean isNeedBaseLayout() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mQuetionId = 0;
        mDatas = null;
        // Closes any keyboard still open from the remarks field when the screen goes away.
        KeyboardUtils.hideSoftInput(getActivity());
    }

    @Override
    public void initView(View view) {
        mEditText = (EditText) view.findViewById(R.id.eam_edit);
        mEditText.addTextChangedListener(this);
        mFlowLayout = (FlowLayout) view.findViewById(R.id.eam_labels);
    }

    @Override
    public void init() {
        FragmentActivity activity = getActivity();
        // If the activity implements both interfaces, the single-exercise one wins; if it
        // implements neither, goBack() does nothing.
        if (activity instanceof IDailyOneExercise) {
            mDailyOneExercise = (IDailyOneExercise) activity;
        } else if (activity instanceof IDailyExercise) {
            mDailyExercise = (IDailyExercise) activity;
        }
        // The field's current value, 0, is the default when the argument is missing;
        // getArguments() must not be null here.
        mQuetionId = getArguments().getInt("questionid", mQuetionId);

        mService = RetrofitUtil.createService(ExamApiService.class);
        // The clearing is posted to the view's queue, so it runs after setup finishes, and
        // afterTextChanged then sets the counter to 0.
        resetEditText();

        requestMistakeType();
    }

    @Override
    public void onLeftClick(View view) {
        goBack();
    }

    @Override
    public void onRightClick(View view) {
        // A tap with no label selected is ignored without feedback, which matches the grey
        // right-text color.
        if (isMistakeTypeSelected()) {
            submit();
        }
    }

    @Override
    public boolean onLoadingKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Releasing back while the loading dialog is shown closes the dialog and leaves the
        // screen; the request callbacks check isFragmentVisible() before touching any views.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            goBack();
            return true;
        }
        return super.onLoadingKey(dialog, keyCode, event);
    }

    @Override
    public void errorViewClick() {
        // Retrying from the error view repeats the whole category request.
        requestMistakeType();
    }

    @Override
    protected void initDefaultTitleBar(DefaultTitleBarStyle titleBar) {
        mTitleBar = titleBar;
        mTitleBar.setTitleTextView("题目纠错");
        mTitleBar.setRightTextView("提交");
        // Grey means nothing is selected; the label click handler switches it to blue while any
        // label is selected.
        mTitleBar.setRightTextViewTextColor(getResources().getColor(R.color.grey_9b9b9b));
        mTitleBar.setRightTextViewTextSize(14);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateAfterTextChanged(s);
    }

    private void display() {
        // Labels are built only while the fragment is shown and only once categories exist.
        if (isVisible() && mDatas != null) {
            createLabels();
            showContentView();
        }
    }

    private void requestMistakeType() {
        Call<List<String>> type = mService.getExamMistakeType();
        showLoadingView(false);
        HttpUtil.request("amendmistake:type", type, new HttpResponse<List<String>>() {
            @Override
            public void onSuccess(List<String> datas) {
                // Drops results that arrive after the screen was left or hidden.
                if (!isFragmentVisible()) {
                    return;
                }
                // A null or empty list goes straight to the error view, without trying the cache
                // the way onFailure does.
                if (datas == null || datas.isEmpty()) {
                    showNoNetView("加载失败");
                } else {
                    mDatas = datas;
                    display();
                    // Only non-empty lists reach the cache, so the onFailure fallback always gets
                    // the last list that actually loaded.
                    ExamMistakeTypeCache.getInstance().cacheMistakeType(mDatas);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                if (!isFragmentVisible()) {
                    return;
                }
                // Tries the cached categories first; if there are none, only a connection error
                // shows the message carried by HttpCode, and any other error shows the generic
                // hint.
                mDatas = ExamMistakeTypeCache.getInstance().getMistakeType();
                if (mDatas == null || mDatas.isEmpty()) {
                    String hint = "加载失败";
                    if (httpCode.getErrCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode()) {
                        hint = httpCode.getErrMessage();
                    }
                    showNoNetView(hint);
                } else {
                    display();
                }
            }
        });
    }

    /**
     * Sends the question id, the selected labels in layout order as feedbackTypes, and remarks
     * only when the field is non-empty. For example, with labels A, B, C and A and C selected,
     * feedbackTypes is [A, C].
     */
    private void submit() {
        Map<String, Object> params = new HashMap<>();
        params.put("questionId", mQuetionId);
        params.put("feedbackTypes", getSelectedMistakeType());
        if (mEditText.getText().length() != 0) {
            params.put("remarks", mEditText.getText().toString());
        }
        Call<JSONObject> submit = mService.submitExamMistake(params);
        showLoadingView(true);

        HttpUtil.request("amendmistake:submit", submit, new AllowBodyNullHttpResponse<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (!isFragmentVisible()) {
                    return;
                }
                ToastUtils.toast("提交成功，感谢反馈~");
                showContentView();
                // On success the screen closes; on failure it stays open with the selections kept,
                // so the user can submit again.
                goBack();
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                if (!isFragmentVisible()) {
                    return;
                }
                ToastUtils.toast("提交失败");
                showContentView();
            }
        });
    }

    private void resetEditText() {
        getView().post(new Runnable() {
            @Override
            public void run() {
                mEditText.setText("");
            }
        });
    }

    private void updateAfterTextChanged(Editable s) {
        // The counter shows the remarks length in characters, read from the field itself rather
        // than from s.
        TextView numView = (TextView) getView().findViewById(R.id.eam_num);
        numView.setText(String.valueOf(mEditText.getText().length()));
    }

    private void createLabels() {
        // Rebuilding drops the old labels together with their selection, so a later display() call
        // starts with nothing selected.
        mFlowLayout.removeAllViews();

        for (final String label : mDatas) {
            ExamMistakeType type = new ExamMistakeType(getContext());
            type.setLabel(label);
            type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExamMistakeType type = (ExamMistakeType) v;
                    // After each toggle, the title color is recomputed from every label, not just
                    // the one that was clicked.
                    type.setSelected(!type.isSelected());
                    if (isMistakeTypeSelected()) {
                        mTitleBar.setRightTextViewTextColor(getResources().getColor(R.color.blue_4a90e2));
                    } else {
                        mTitleBar.setRightTextViewTextColor(getResources().getColor(R.color.grey_9b9b9b));
                    }

                }
            });
            mFlowLayout.addView(type);
        }
    }

    /**
     * Returns on the first selected child. The cast relies on createLabels() being the only code
     * that adds children to the flow layout.
     */
    private boolean isMistakeTypeSelected() {
        int nums = mFlowLayout.getChildCount();
        int i = 0;
        while (i < nums) {
            ExamMistakeType type = (ExamMistakeType) mFlowLayout.getChildAt(i);
            if (type.isSelected()) {
                return true;
            }
            i++;
        }
        return false;
    }

    private List<String> getSelectedMistakeType() {
        List<String> data = new ArrayList<>();
        int nums = mFlowLayout.getChildCount();
        int i = 0;
        while (i < nums) {
            ExamMistakeType type = (ExamMistakeType) mFlowLayout.getChildAt(i);
            if (type.isSelected()) {
                data.add(type.getLabel());
            }
            i++;
        }
        return data;
    }

    private void goBack() {
        if (mDailyOneExercise != null) {
            mDailyOneExercise.backPressed();
        } else if (mDailyExercise != null) {
            mDailyExercise.backPressed();
        }
    }

    /**
     * Fragment是否可見
     */
    private boolean isFragmentVisible() {
        // True only while an activity is attached, that activity is not finishing, and the
        // fragment itself is visible.
        return getActivity() != null &&
                !getActivity().isFinishing()
                &&
                isVisible();
    }
}
