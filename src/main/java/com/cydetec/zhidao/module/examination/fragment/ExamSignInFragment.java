/*
 * Shows the exam sign-in page, where the user types a sign-in code. A non-empty code is handed to
 * the hosting activity, which must implement NormalExamView, and an empty one triggers a prompt
 * instead. The input is cleared through a tagged main-thread task that onDestroy cancels.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cydetec.zhidao.R;
import app.exam.view.NormalExamView;
import com.cydetec.common.ui.utils.ToastUtil;
import app.ui2.MainThreadTasks;

/**
 * 考试(签到页)
 */

public class ExamSignInFragment extends Fragment implements View.OnClickListener {

    private NormalExamView host;
    private EditText codeInput;

    /**
     * The clearing is posted rather than done directly, so it runs after the current main-thread
     * work. It shares the class-name tag that onDestroy cancels.
     */
    private void clearInput() {
        MainThreadTasks.postWithTag(ExamSignInFragment.class.getSimpleName(), new Runnable() {
            @Override
            public void run() {
                codeInput.setText("");
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        host = (NormalExamView) getActivity();
        if (savedInstanceState != null) {
            // After a restore, the activity is told about this recreated fragment again.
            host.attachExamFragment(this);
        }
        clearInput();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.nesi_back) {
            if (id == R.id.nesi_button) {
                String code = codeInput.getText().toString();
                // An empty code shows a toast and is never sent to the host.
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToast("请输入签到码");
                } else {
                    host.showExamMessage(code);
                }
            }
        } else {
            host.isExamLoading();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_normal_exam_sign_in, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainThreadTasks.cancelByTag(ExamSignInFragment.class.getSimpleName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before the clearing task posted from onActivityCreated runs, and
        // onViewCreated comes first.
        codeInput = view.findViewById(R.id.nesi_edit);
        view.findViewById(R.id.nesi_back).setOnClickListener(this);
        view.findViewById(R.id.nesi_button).setOnClickListener(this);
    }
}
