/*
 * Shows the end-of-session summary for a daily exercise, built from a LearnPracticeInfo, and
 * passes the user's next choice to the host activity. Views are looked up in onCreateView. The
 * info is read and rendered in onActivityCreated, which runs after the view exists. It is also
 * written to the saved state so a recreated fragment can render the same summary. Both buttons
 * only forward to the host, which must implement ExamTimerView because getActivity() is cast to
 * that type.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.LearnPracticeInfo;
import app.exam.view.ExamTimerView;

public class DailyExerciseEndFragment extends Fragment {
    /**
     * Host activity seen through ExamTimerView. showResult calls it without a null check, so it
     * must be assigned before showResult runs, as onActivityCreated does.
     */
    private ExamTimerView callback;

    private LearnPracticeInfo practiceInfo;

    private TextView oneMoreView;

    private TextView abandonView;

    private TextView finishCountView;

    private TextView wrongCountView;

    private TextView hintView;

    private TextView hintContentView;

    private TextView bubbleHintView;

    private ImageView iconView;


    public DailyExerciseEndFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws ClassCastException if the host activity does not implement ExamTimerView.
        callback = (ExamTimerView) getActivity();
        Bundle arguments;
        if (getArguments() != null) {
            arguments = getArguments();
        } else {
            arguments = new Bundle();
        }
        // Arguments take precedence. The saved copy is read only when the arguments hold nothing,
        // for example after the clear below when the fragment is recreated.
        practiceInfo = (LearnPracticeInfo) arguments.getSerializable("learnPracticeInfo");
        if (practiceInfo == null && savedInstanceState != null) {
            practiceInfo = (LearnPracticeInfo) savedInstanceState.getSerializable("learnPracticeInfo");
        }
        // Once the arguments are cleared, a later recreation takes the info from the bundle
        // written in onSaveInstanceState instead of the original arguments.
        arguments.clear();
        showResult();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key the arguments use, so the fallback read in onActivityCreated
        // finds it.
        outState.putSerializable("learnPracticeInfo", practiceInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_daily_exercise_end, null);
        oneMoreView = rootView.findViewById(R.id.tv_one_more);
        abandonView = rootView.findViewById(R.id.tv_abandon);
        finishCountView = rootView.findViewById(R.id.tv_finish_count);
        wrongCountView = rootView.findViewById(R.id.tv_wrong_count);
        hintView = rootView.findViewById(R.id.tv_hint);
        hintContentView = rootView.findViewById(R.id.tv_hint_content);
        bubbleHintView = rootView.findViewById(R.id.tv_bubble_hint);
        iconView = rootView.findViewById(R.id.img_icon);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        oneMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onTimerExpired();
                }
            }
        });
        abandonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onTimerPause();
                }

            }
        });
    }

    private void showResult() {
        if (practiceInfo != null) {
            // The number of completed times fills the format argument of R.string.daily_end_count.
            finishCountView.setText(getString(R.string.daily_end_count, practiceInfo.getTimes()));
            int wrongCount = practiceInfo.getNotRight();
            // Zero wrong answers takes the success branch: success icon, green headline, and the
            // wrong counter hidden. Any other count is shown as "×" followed by the number, so 3
            // becomes "×3", under a yellow headline.
            if (wrongCount == 0) {
                // The host receives a different hint key for each branch, letting it react to a
                // perfect or an imperfect result.
                callback.showTimerHint("DAILY_ACTIVE_RESULT");
                iconView.setBackgroundResource(R.mipmap.icon_suc);
                hintView.setText("太棒了！");
                wrongCountView.setVisibility(View.GONE);
                hintView.setTextColor(getResources().getColor(R.color.green_7ed321));
                bubbleHintView.setText(getString(R.string.daily_gdzsdjs));
                hintContentView.setText(practiceInfo.getChickenSoup());
            } else {
                callback.showTimerHint("DAILY_acknowledge");
                iconView.setBackgroundResource(R.mipmap.icon_dengpao);
                hintView.setText("恭喜");
                wrongCountView.setText("×" + wrongCount);
                wrongCountView.setVisibility(View.VISIBLE);
                hintView.setTextColor(getResources().getColor(R.color.yellow_faab16));
                bubbleHintView.setText(getString(R.string.daily_yhlxfa));
                hintContentView.setText(practiceInfo.getChickenSoup());
            }
        }
    }

}
