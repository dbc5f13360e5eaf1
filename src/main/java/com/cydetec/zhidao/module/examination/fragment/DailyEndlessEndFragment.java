/*
 * Shows the end-of-round screen of a daily endless challenge from a LearnChallengeResultInfo. The
 * result comes from setResult, or in onActivityCreated from the saved state or the arguments, and
 * is drawn by refreshView. The hosting activity is treated as a PlaybackView: it gets the title
 * cue string and every button action. The result is saved under the same key it is read from, so
 * it survives recreation. refreshView uses the views from onCreateView and the host from
 * onActivityCreated, so setResult works only after both have run.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.LearnChallengeResultInfo;

import app.exam.view.PlaybackView;

public class DailyEndlessEndFragment extends Fragment {
    private PlaybackView host;
    private TextView oneMoreView;
    private TextView titleView;
    private TextView countView;
    private TextView soupView;
    private TextView bestView;
    private ImageView closeButton;
    private ImageView shareButton;
    private ImageView backgroundView;
    private RelativeLayout rootLayout;
    private LinearLayout reloadLayout;
    private LinearLayout wrongLayout;
    private LearnChallengeResultInfo resultInfo;

    /**
     * With a result, the result layout is shown and the error layout hidden; a null result does
     * the reverse. A record of 1 or more takes the record branch: for example, record 1 with beat
     * percent 85 shows the week-record title, the champion background and a line built from "85%".
     * A record of 0 shows the round-score title and the chicken-soup text instead. Each branch
     * passes its own cue string to the host.
     */
    private void refreshView() {
        if (resultInfo != null) {
            rootLayout.setVisibility(View.VISIBLE);
            wrongLayout.setVisibility(View.GONE);
            boolean broken = resultInfo.getRecord() >= 1;
            if (broken) {
                titleView.setText(getString(R.string.daily_week_record));
                backgroundView.setBackgroundResource(R.mipmap.icon_champion2);
                soupView.setText(getString(R.string.daily_beat_count, resultInfo.getBeatPercent() + "%"));
                host.showPlaybackTitle("DAILY_NEW_RECORD");
            } else {
                titleView.setText(getString(R.string.daily_round_score));
                backgroundView.setBackgroundResource(R.mipmap.icon_qizi);
                soupView.setText(resultInfo.getChickenSoup());
                host.showPlaybackTitle("DAILY_ACTIVE_RESULT");
            }

            // Prepending an empty string turns the count into a CharSequence for setText.
            countView.setText("" + resultInfo.getQuestionCount());
            bestView.setText(getString(R.string.daily_most_count, resultInfo.getBestRecord()));
        } else {
            rootLayout.setVisibility(View.GONE);
            wrongLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the shown result and redraws at once. The views and host must already be set,
     * because refreshView uses them without null checks.
     */
    public void setResult(LearnChallengeResultInfo result) {
        this.resultInfo = result;
        refreshView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle data) {
        super.onActivityCreated(data);
        // The activity must implement PlaybackView, or this cast throws ClassCastException.
        host = (PlaybackView) getActivity();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // A non-null saved state takes priority over the arguments, so a recreated fragment shows
        // the result it saved rather than the original argument.
        resultInfo = (LearnChallengeResultInfo) (data != null ? data : args).getSerializable("learnChallengeResultInfo");
        // Clearing the arguments leaves the saved instance state as the source of the result after
        // recreation.
        args.clear();
        refreshView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current result, possibly null, under the key that onActivityCreated reads
        // back.
        outState.putSerializable("learnChallengeResultInfo", resultInfo);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle data) {
        View view = inflater.inflate(R.layout.fragment_daily_endless_end, null);
        oneMoreView = view.findViewById(R.id.tv_one_more);
        titleView = view.findViewById(R.id.tv_title);
        countView = view.findViewById(R.id.tv_count);
        soupView = view.findViewById(R.id.tv_soup);
        bestView = view.findViewById(R.id.tv_best);
        backgroundView = view.findViewById(R.id.img_background);
        closeButton = view.findViewById(R.id.img_close);
        shareButton = view.findViewById(R.id.img_share_web);
        rootLayout = view.findViewById(R.id.rel_root);
        reloadLayout = view.findViewById(R.id.layout_reload);
        wrongLayout = view.findViewById(R.id.lin_wrong);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Buttons map to host callbacks: one-more to onPlaybackRetry, close to onPlaybackSeekDone,
        // share to setPlaybackSpeed, reload to onPlaybackError.
        oneMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (host != null) {
                    host.onPlaybackRetry();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (host != null) {
                    host.onPlaybackSeekDone();
                }
            }
        });

        // Share passes the result's question count to the host, and does nothing while no result
        // is set.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resultInfo != null)
                    host.setPlaybackSpeed(resultInfo.getQuestionCount());
            }
        });

        reloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.onPlaybackError();
            }
        });
    }
}
