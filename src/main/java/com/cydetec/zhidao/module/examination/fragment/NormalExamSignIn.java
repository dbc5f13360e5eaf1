/*
 * Collects an exam sign-in code and passes it to the host activity's submitExamSignIn. The back
 * button goes through backPressed. The host is cast to INormalExam in onActivityCreated, which
 * also posts a clearing of the input field.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.module.examination.interfaces.INormalExam;

/**
 * 普通考试签到
 */

public class NormalExamSignIn extends Fragment implements View.OnClickListener {
    private INormalExam mNormalExam;
    private EditText mEditText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_normal_exam_sign_in, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEditText = view.findViewById(R.id.nesi_edit);
        view.findViewById(R.id.nesi_back).setOnClickListener(this);
        view.findViewById(R.id.nesi_button).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mNormalExam = (INormalExam) getActivity();
        // After recreation, the host is given this new instance through resetFragment.
        if (savedInstanceState != null) {
            mNormalExam.resetFragment(this);
        }

        clearExidtText();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.nesi_back) {
            mNormalExam.backPressed();
        } else if (id == R.id.nesi_button) {
            String signInCode = mEditText.getText().toString();
            // TextUtils.isEmpty checks only for null or zero length, so a code made only of spaces
            // is still submitted.
            if (TextUtils.isEmpty(signInCode)) {
                ToastUtils.toast("请输入签到码");
            } else {
                mNormalExam.submitExamSignIn(signInCode);
            }
        }
    }

    private void clearExidtText() {
        // Posting defers the clear until after the fragment's view state is restored, which
        // happens after onActivityCreated, so text restored into the field is also cleared.
        mNormalExam.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mEditText.setText("");
            }
        });
    }
}
