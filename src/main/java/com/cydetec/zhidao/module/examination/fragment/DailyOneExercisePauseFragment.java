/*
 * A pause screen that shows the helper's "zanting" text when it is non-empty, or else the layout's
 * own text. It forwards continue and abandon taps to the host activity through IDailyOneExercise.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.module.examination.helper.ChickenSoupHelper;
import com.cydetec.zhidao.module.examination.interfaces.IDailyOneExercise;

public class DailyOneExercisePauseFragment extends Fragment implements View.OnClickListener {
    private IDailyOneExercise mDailyExe;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_exercise_pause, null);
        view.findViewById(R.id.exe_continue).setOnClickListener(this);
        view.findViewById(R.id.exe_abandon).setOnClickListener(this);
        TextView tvJiTang = view.findViewById(R.id.tv_ji_tang);
        String jiTang = ChickenSoupHelper.getInstance().getText("zanting");
        if (!TextUtils.isEmpty(jiTang)) {
            tvJiTang.setText(jiTang);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must implement IDailyOneExercise; it is cast here and then told to show its
        // content views.
        mDailyExe = (IDailyOneExercise) getActivity();
        mDailyExe.showContentViews();
    }

    @Override
    public void onClick(View v) {
        // Only the continue and abandon buttons are given this listener; any other id does
        // nothing.
        int id = v.getId();
        if (id == R.id.exe_continue) {
            mDailyExe.exeContinue();
        } else if (id == R.id.exe_abandon) {
            mDailyExe.exeAbandon();
        }
    }
}
