/*
 * Shows the pause screen of a daily exercise and forwards its two buttons to the host, which must
 * implement ExamTimerView. The host's showTimer is called as soon as the fragment is attached. The
 * text slot is filled from ChickenSoupHelper under the "zanting" key when that lookup returns
 * something.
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
import app.exam.view.ExamTimerView;

public class DailyExercisePauseFragment extends Fragment implements View.OnClickListener {
    private ExamTimerView callback;

    public DailyExercisePauseFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        callback = (ExamTimerView) getActivity();
        callback.showTimer();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Continue calls onTimerReset and abandon calls onTimerPause. Clicks on other views are
        // ignored.
        if (vId == R.id.exe_continue) {
            callback.onTimerReset();
        } else if (vId == R.id.exe_abandon) {
            callback.onTimerPause();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_daily_exercise_pause, null);

        ((TextView) rootView.findViewById(R.id.exe_continue)).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.exe_abandon)).setOnClickListener(this);
        TextView chickenSoup = rootView.findViewById(R.id.tv_ji_tang);
        String chickenSoupText = ChickenSoupHelper.getInstance().getText("zanting");
        // An empty or null lookup leaves the layout's own text in place.
        if (!TextUtils.isEmpty(chickenSoupText)) {
            chickenSoup.setText(chickenSoupText);
        }
        return rootView;
    }

}
