/*
 * Shows the pause screen with continue and abandon buttons, whose clicks go to the host activity
 * through ExamResultView. Continue calls onResultSubmitted and abandon calls onResultLoading.
 * showResult is called as soon as the activity is available.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cydetec.zhidao.R;

import app.exam.view.ExamResultView;

public class ExamPauseFragment extends Fragment implements View.OnClickListener {
    private ExamResultView resultView;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        (this.resultView = (ExamResultView) this.getActivity()).showResult();
    }

    @Override
    public void onClick(final View view) {
        final int id = view.getId();
        if (id == R.id.exam_continue) {
            this.resultView.onResultSubmitted();
        } else if (id == R.id.exam_abandon) {
            this.resultView.onResultLoading();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View inflate = layoutInflater.inflate(R.layout.fragment_exam_pause, null);
        ((TextView) inflate.findViewById(R.id.exam_continue)).setOnClickListener(this);
        ((TextView) inflate.findViewById(R.id.exam_abandon)).setOnClickListener(this);
        return inflate;
    }
}
