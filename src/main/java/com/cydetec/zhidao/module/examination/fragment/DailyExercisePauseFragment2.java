/*
 * Pause screen for a daily exercise that reports to the host activity through ExamStatusView.
 * Continuing asks for retry status, and abandoning asks for empty status. Once the activity is
 * attached the fragment reports loading status. It also shows a motivational line looked up by
 * key, and keeps the layout's default text when that lookup is empty.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.module.examination.helper.ChickenSoupHelper;
import app.exam.view.ExamStatusView;

/**
 * 练习暂停界面
 */
public class DailyExercisePauseFragment2 extends Fragment implements View.OnClickListener {

    private ExamStatusView callback;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must implement ExamStatusView, and onClick relies on this assignment having
        // run.
        callback = (ExamStatusView) getActivity();
        callback.showStatusLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 按钮：继续练习 and 放弃本次练习
        View view = inflater.inflate(R.layout.fragment_daily_exercise_pause, null);
        TextView exercise_continue = view.findViewById(R.id.exe_continue);
        exercise_continue.setOnClickListener(this);
        TextView exercise_abandon = view.findViewById(R.id.exe_abandon);
        exercise_abandon.setOnClickListener(this);
        TextView ji_tang = view.findViewById(R.id.tv_ji_tang);
        // An empty or null result leaves the layout's own text in place.
        String chickenSoup = ChickenSoupHelper.getInstance().getText("zanting");
        if (!TextUtils.isEmpty(chickenSoup)) {
            ji_tang.setText(chickenSoup);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.exe_continue) {   //继续
            callback.showStatusRetry();
        } else if (v.getId() == R.id.exe_abandon) {   //放弃
            callback.showStatusEmpty();
        }
    }
}
