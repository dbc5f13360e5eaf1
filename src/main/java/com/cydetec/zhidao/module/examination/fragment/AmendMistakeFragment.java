/*
 * Lets the user report an error in one question by toggling one or more mistake-type labels,
 * typing an optional remark and submitting from the title bar's right text. init reads the
 * question id from the arguments, creates the API service and loads the label list. A successful
 * load refreshes MistakeTypeCache, and a failed load falls back to the types held there. Each
 * label tap toggles that label and recolours the submit text. Submitting only goes ahead with at
 * least one label selected, and leaving always goes through goBack, which notifies the one host
 * interface the activity implements.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.examination.ExamApiService;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.common.view.FlowLayout;
import com.cydetec.zhidao.module.examination.helper.MistakeTypeCache;
import com.cydetec.zhidao.module.examination.view.ExamMistakeType;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.base2.BaseLayoutFragment;
import app.net.ApiCallback;
import app.exam.view.ExamStatusView;
import app.exam.view.ExamTimerView;
import app.share.KeyboardUtil2;
import practice.ExercisePracticeListener;
import com.cydetec.common.ui.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;

public class AmendMistakeFragment extends BaseLayoutFragment implements TextWatcher {
    /**
     * Question being reported; 0 until init reads the "questionid" argument, and reset to 0 in
     * onDestroyView.
     */
    private int questionId;
    /**
     * Labels currently shown, replaced on each load from the server or the cache and cleared in
     * onDestroyView.
     */
    private List<String> mistakeTypes;

    private EditText remarkEdit;
    private FlowLayout labelLayout;

    private DefaultTitleBarStyle amendTitleBar;
    /**
     * At most one of these three is set in init: the first interface the host activity implements,
     * checked in this order, and goBack uses the same order.
     */
    private ExamStatusView primaryBackListener;
    private ExamTimerView secondaryBackListener;
    private ExercisePracticeListener tertiaryBackListener;

    /**
     * Created in init, so loadMistakeTypes must not run before init.
     */
    private ExamApiService apiService;

    public AmendMistakeFragment() {
        this.questionId = 0;
    }

    @Override
    public View createContentView(final LayoutInflater inflater, final ViewGroup container,
                                  final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exam_amend_mistake, null);
    }

    @Override
    protected boolean isBaseLayoutEnabled() {
        return true;
    }

    /**
     * Retrying from the error state repeats the same type request.
     */
    @Override
    public void onEmptyClick() {
        this.loadMistakeTypes();
    }

    /**
     * Both callbacks return early once the fragment is no longer visible, so a late reply never
     * touches a detached or hidden view.
     */
    private void loadMistakeTypes() {
        final Call<List<String>> call = this.apiService.getExamMistakeType();
        setLoading(false);

        HttpRequestHelper.request("amendmistake:type", call, new HttpCallback2<List<String>>() {
            @Override
            public void onSuccess(final List<String> list) {
                if (!isFragmentVisible()) {
                    return;
                }
                // A null or empty reply counts as a failure and leaves the cache untouched.
                if (list == null || list.isEmpty()) {
                    showError("\u52a0\u8f7d\u5931\u8d25");
                } else {
                    mistakeTypes = list;
                    refreshLabels();
                    MistakeTypeCache.getInstance().saveTypes(mistakeTypes);
                }
            }

            @Override
            public void onError(final HttpCode httpEnum) {
                if (!isFragmentVisible()) {
                    return;
                }
                // Fall back to the cached types when the request fails
                mistakeTypes = MistakeTypeCache.getInstance().getTypes();
                // An error is shown only when nothing is cached: a connect error shows the
                // HttpCode's own message, and any other error shows a fixed text.
                if (mistakeTypes == null || mistakeTypes.isEmpty()) {
                    String message;
                    if (httpEnum.getCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode()) {
                        message = httpEnum.getMessage();
                    } else {
                        message = "\u52a0\u8f7d\u5931\u8d25";
                    }
                    showError(message);
                    return;
                }
                refreshLabels();
            }
        });
    }

    @Override
    public boolean onKey(final DialogInterface dialogInterface, final int keyCode, final KeyEvent keyEvent) {
        // Back key released
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            dialogInterface.dismiss();
            this.goBack();
            // Returning true consumes the back key so the base handling does not also act on it.
            return true;
        }
        return super.onKey(dialogInterface, keyCode, keyEvent);
    }

    @Override
    protected void onTitleBarStyleCreated(final DefaultTitleBarStyle titleBarStyle) {
        this.amendTitleBar = titleBarStyle;
        titleBarStyle.setTitleTextView("\u9898\u76ee\u7ea0\u9519");
        this.amendTitleBar.setRightTextView("\u63d0\u4ea4");
        // The submit text starts grey; the label click handler turns it blue while any label is
        // selected and grey again when none is.
        this.amendTitleBar.setRightTextViewTextColor(this.getResources().getColor(
                R.color.grey_9b9b9b));
        this.amendTitleBar.setRightTextViewTextSize(14.0f);
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        // Runs after every edit, so the counter always matches the current remark length.
        this.updateWordCount(editable);
    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int n,
                                  final int n2, final int n3) {
    }

    @Override
    public void init() {
        final FragmentActivity activity = AmendMistakeFragment.this.getActivity();
        if (activity instanceof ExamStatusView) {
            this.primaryBackListener = (ExamStatusView) activity;
        } else if (activity instanceof ExamTimerView) {
            this.secondaryBackListener = (ExamTimerView) activity;
        } else if (activity instanceof ExercisePracticeListener) {
            this.tertiaryBackListener = (ExercisePracticeListener) activity;
        }
        // Keeps the constructor's 0 when the argument is absent; getArguments must not be null
        // here.
        this.questionId = this.getArguments().getInt("questionid", this.questionId);
        this.apiService = RetrofitUtil.createService(ExamApiService.class);
        // The clear is posted on the root view, so the view must already exist when init runs.
        this.clearRemarks();
        this.loadMistakeTypes();
    }

    @Override
    public void initView(final View view) {
        (this.remarkEdit = (EditText) view.findViewById(R.id.eam_edit)).addTextChangedListener(this);
        this.labelLayout = view.findViewById(R.id.eam_labels);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.questionId = 0;
        this.mistakeTypes = null;
        // The keyboard is hidden so it does not stay open after the remark box is gone.
        KeyboardUtil2.hideKeyboard(this.getActivity());
    }

    @Override
    public void onLeftClick(final View view) {
        this.goBack();
    }

    @Override
    public void onRightClick(final View view) {
        // With no label selected the tap does nothing; the grey submit text is the only sign of
        // this.
        if (this.hasSelectedType()) {
            this.submitMistake();
        }
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
    }

    /**
     * The body holds questionId, feedbackTypes (selected label texts in layout order) and, only
     * when non-empty, remarks. For example, with the first and third of three labels selected and
     * no remark, two keys are sent. Loading stays on until a callback calls showContent, and
     * success also closes the page through goBack.
     */
    private void submitMistake() {
        final Map<String, Object> map = new HashMap<>();
        map.put("questionId", this.questionId);
        map.put("feedbackTypes", this.getSelectedTypes());
        if (this.remarkEdit.getText().length() != 0) {
            map.put("remarks", this.remarkEdit.getText().toString());
        }
        setLoading(true);
        HttpRequestHelper.request("amendmistake:submit", apiService.submitExamMistake(map), new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject jsonObject) {
                if (!isFragmentVisible()) {
                    return;
                }
                ToastUtil.showToast("\u63d0\u4ea4\u6210\u529f\uff0c\u611f\u8c22\u53cd\u9988~");
                showContent();
                goBack();
            }

            @Override
            public void onError(final HttpCode httpEnum) {
                if (!isFragmentVisible()) {
                    return;
                }
                ToastUtil.showToast("\u63d0\u4ea4\u5931\u8d25");
                showContent();
            }
        });
    }

    /**
     * The count comes from remarkEdit rather than the parameter; a 12-character remark shows "12".
     */
    private void updateWordCount(final Editable editable) {
        ((TextView) this.getView().findViewById(R.id.eam_num)).setText(String.valueOf(this.remarkEdit.getText().length()));
    }

    private void clearRemarks() {
        this.getView().post(new Runnable() {
            @Override
            public void run() {
                AmendMistakeFragment.this.remarkEdit.setText("");
            }
        });
    }

    /**
     * Only the first non-null listener is called, so the host gets one call, or none when the
     * activity implements none of the three.
     */
    private void goBack() {
        if (this.primaryBackListener != null) {
            this.primaryBackListener.hideStatusLoading();
        } else if (this.secondaryBackListener != null) {
            this.secondaryBackListener.hideTimer();
        } else if (this.tertiaryBackListener != null) {
            this.tertiaryBackListener.handleBackPress();
        }
    }

    /**
     * Every network callback is checked against this: the activity exists, is not finishing, and
     * the fragment is visible.
     */
    private boolean isFragmentVisible() {
        return this.getActivity() != null && !this.getActivity().isFinishing() && this.isVisible();
    }

    private void addLabelViews() {
        // Old labels are removed first so that a second load does not duplicate them; this also
        // drops any earlier selection.
        this.labelLayout.removeAllViews();
        for (final String label : this.mistakeTypes) {
            final ExamMistakeType labelView = new ExamMistakeType(this.getContext());
            labelView.setLabel(label);
            labelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final ExamMistakeType typeView = (ExamMistakeType) view;
                    // Selection is kept on the label view itself, and getSelectedTypes and
                    // hasSelectedType read it back from there.
                    typeView.setSelected(!typeView.isSelected());
                    if (hasSelectedType()) {
                        amendTitleBar.setRightTextViewTextColor(getResources().getColor(R.color.blue_4a90e2));
                    } else {
                        amendTitleBar.setRightTextViewTextColor(getResources().getColor(R.color.grey_9b9b9b));
                    }
                }
            });
            this.labelLayout.addView(labelView);
        }
    }

    private void refreshLabels() {
        // Does nothing while the fragment is hidden or no types are loaded, and in that case the
        // content state is not shown either.
        if (this.isVisible() && this.mistakeTypes != null) {
            this.addLabelViews();
            this.showContent();
        }
    }

    /**
     * Walks the label layout's children, so every child must be an ExamMistakeType; the result
     * order is the order the labels were added.
     */
    private List<String> getSelectedTypes() {
        final List<String> list = new ArrayList<String>();
        for (int i = 0, count = this.labelLayout.getChildCount(); i < count; ++i) {
            final ExamMistakeType labelView = (ExamMistakeType) this.labelLayout.getChildAt(i);
            if (labelView.isSelected()) {
                list.add(labelView.getLabel());
            }
        }
        return list;
    }

    /**
     * Stops at the first selected label; an empty layout returns false.
     */
    private boolean hasSelectedType() {
        for (int i = 0, count = this.labelLayout.getChildCount(); i < count; ++i) {
            if (((ExamMistakeType) this.labelLayout.getChildAt(i)).isSelected()) {
                return true;
            }
        }
        return false;
    }

}
