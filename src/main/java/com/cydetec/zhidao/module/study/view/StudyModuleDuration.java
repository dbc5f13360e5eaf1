/*
 * Shows a weekly study-time card: a slogan or "not started" message, a comparison percentage, a
 * summary line, a seven-slot bar graph of daily durations and the user's ranking. The constructor
 * inflates the layout and then caches the child views in initViews. setData stores the info and
 * calls refreshView, which decides what is visible and passes the per-day list to fillGraph. Each
 * bar is 68dp scaled against the longest shown day, plus a 2dp base. Tapping the card opens the
 * study record screen, and tapping the ranking text opens the rank list.
 */
package com.cydetec.zhidao.module.study.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.DebouncedClickListener;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.study.StudyDurationInfo;
import com.cydetec.zhidao.module.study.activity.StudyRankListActivity;
import com.cydetec.zhidao.module.study.activity.StudyRecordActivity;

import com.cydetec.zhidao.common.util.TimeUtils;
import app.share.TimeUtils2;

import java.util.List;

/**
 * Module 学习时长
 */
public class StudyModuleDuration extends LinearLayout {
    /**
     * Cached in initViews right after inflation, so they are non-null once the constructor
     * returns.
     */
    private TextView tvContinue, tvPercent, tvDesc, tvRanking;
    private ViewGroup graphContainer;
    /**
     * Seven bar slots in display order; slot i shows list entry i, and its length caps how many
     * days are drawn.
     */
    private ViewGroup[] graphViews;

    /**
     * Last value passed to setData; refreshView does nothing while it is null.
     */
    private StudyDurationInfo info;

    public StudyModuleDuration(Context context) {
        this(context, null);
    }

    public StudyModuleDuration(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudyModuleDuration(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_study_module_header, this);
        initViews();
    }

    public void setData(StudyDurationInfo info) {
        this.info = info;
        refreshView();
    }

    /**
     * Hides the whole graph for a null or empty list. Otherwise it finds the largest minute count
     * among the entries that fit in the slots, then sets each slot's duration text, date label and
     * bar height.
     */
    private void fillGraph(List<StudyDurationInfo.OneDay> list) {
        if (CollectionUtil.isEmpty(list)) {
            graphContainer.setVisibility(GONE);
            return;
        } else {
            graphContainer.setVisibility(VISIBLE);
        }

        // Only entries whose index is below the slot count feed max, so days past the seventh
        // cannot shrink the visible bars.
        long max = 0, min = 0;
        for (StudyDurationInfo.OneDay day : list) {
            if (list.indexOf(day) < graphViews.length) {
                if (day.getDurationInMinute() > max) {
                    max = day.getDurationInMinute();
                }
                if (day.getDurationInMinute() < min) {
                    min = day.getDurationInMinute();
                }
            }
        }
        // dp per minute; e.g. max 120 gives 68/120 ≈ 0.567, so a 60-minute day gets 60 × 0.567 + 2
        // = 36dp and the 120-minute day gets 70dp.
        float scale = 68 / (float) max;
        for (int i = 0; i < graphViews.length; ++i) {
            ViewGroup view = graphViews[i];
            // With fewer than seven days, the surplus slots are hidden rather than drawn empty.
            if (i >= list.size()) {
                view.setVisibility(GONE);
                continue;
            }
            view.setVisibility(VISIBLE);
            StudyDurationInfo.OneDay day = list.get(i);
            TextView tv_during = view.findViewById(R.id.tv_during);
            TextView tv_date = view.findViewById(R.id.tv_date);
            ImageView rect = view.findViewById(R.id.iv_rect);
            // formatDuration treats duration as seconds, while bar height uses
            // getDurationInMinute.
            tv_during.setText(formatDuration(day.duration));
            // Compares against server time rather than the device clock, so "今天" follows the
            // server's idea of today. Other days use the M.d pattern, which has no leading zeros.
            if (TimeUtils.isTheSameDay(day.learnDate, TimeUtils2.getServerTimeMillis(null))) {
                tv_date.setText("今天");
            } else {
                tv_date.setText(TimeUtils.milliseconds2String(day.learnDate, "M.d"));
            }
            // The +2dp base keeps a visible sliver for a zero-minute day; dp2px turns the dp value
            // into pixels for the layout height.
            int height = ScreenUtil2.dp2px(scale * day.getDurationInMinute() + 2.0f);
            ViewGroup.LayoutParams params = rect.getLayoutParams();
            params.height = height;
            rect.setLayoutParams(params);
        }
    }

    /**
     * Takes seconds. Under 60 it gives "0分钟". Under an hour it gives whole minutes, truncated, so
     * 150 gives "2分钟". From an hour up it gives hours to one decimal, so 5400 gives "1.5小时".
     * String.format uses the default locale, so the decimal separator can vary.
     */
    private String formatDuration(long s) {
        if (s < 60) {
            return "0分钟";
        } else if (s < 60 * 60) {
            return s / 60 + "分钟";
        } else {
            return String.format("%.1f", s / (60.f * 60.f)) + "小时";
        }
    }

    /**
     * Must run after inflate, because findViewById searches the children that inflate added to
     * this layout.
     */
    private void initViews() {
        tvContinue = findViewById(R.id.tv_continue);
        tvPercent = (TextView) findViewById(R.id.tv_percent);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvRanking = (TextView) findViewById(R.id.tv_ranking);
        graphContainer = findViewById(R.id.view_graph);
        graphViews = new ViewGroup[]{
                (ViewGroup) findViewById(R.id.view_graph_1),
                (ViewGroup) findViewById(R.id.view_graph_2),
                (ViewGroup) findViewById(R.id.view_graph_3),
                (ViewGroup) findViewById(R.id.view_graph_4),
                (ViewGroup) findViewById(R.id.view_graph_5),
                (ViewGroup) findViewById(R.id.view_graph_6),
                (ViewGroup) findViewById(R.id.view_graph_7)};
        // Whole-card taps open the record screen. tvRanking has its own listener, so taps on it go
        // to the rank list instead.
        setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), StudyRecordActivity.class);
                getContext().startActivity(intent);
            }
        });

        tvRanking.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), StudyRankListActivity.class);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * A missing rankInfo maps to -1 and hides the text. A value of 0 shows "暂无排名". A positive rank
     * is formatted into the study_store_ranking string.
     */
    private void updateRanking() {
        int ranking = info.rankInfo == null ? -1 : info.rankInfo.myRanking;
        if (ranking <= -1) {
            tvRanking.setVisibility(GONE);
        } else if (ranking == 0) {
            tvRanking.setVisibility(VISIBLE);
            tvRanking.setText("暂无排名");
        } else {
            tvRanking.setVisibility(VISIBLE);
            String str = getResources().getString(R.string.study_store_ranking, ranking);
            tvRanking.setText(str);
        }
    }

    /**
     * Reads the field into a local before the null check; the branches below still read this.info.
     */
    private void refreshView() {
        StudyDurationInfo info = this.info;
        if (info == null) {
            return;
        }
        // When isGatherZero is true, the card shows only the "本周暂未开始学习" message and hides the
        // percentage, graph and summary.
        if (info.isGatherZero()) {
            tvContinue.setVisibility(VISIBLE);
            tvContinue.setText("本周暂未开始学习");
            tvPercent.setVisibility(GONE);
            graphContainer.setVisibility(GONE);
            tvDesc.setVisibility(GONE);
        } else {
            if (!TextUtils.isEmpty(this.info.slogan)) {
                tvContinue.setVisibility(VISIBLE);
                tvContinue.setText(this.info.slogan);
            } else {
                tvContinue.setVisibility(GONE);
            }

            // A ratio of 0 or below hides the comparison line instead of showing zero.
            if (this.info.excellentRatio > 0) {
                tvPercent.setVisibility(VISIBLE);
                String str = getResources().getString(R.string.study_compare_percent_hard, this.info.excellentRatio);
                tvPercent.setText(str);
            } else {
                tvPercent.setVisibility(GONE);
            }

            // Joins the two texts with " | " when both are present, e.g. "A" and "B" give "A | B".
            // Either one alone is shown as is, and neither hides tvDesc.
            String content = null;
            if (!TextUtils.isEmpty(this.info.currentWeekTxt)) {
                content = this.info.currentWeekTxt;
            }

            if (!TextUtils.isEmpty(this.info.sumDurationTxt)) {
                if (null != content) {
                    content = content + " | " + this.info.sumDurationTxt;
                } else {
                    content = this.info.sumDurationTxt;
                }
            }
            if (!TextUtils.isEmpty(content)) {
                tvDesc.setVisibility(VISIBLE);
                tvDesc.setText(content);
            } else {
                tvDesc.setVisibility(GONE);
            }
            fillGraph(this.info.gatherVos);
        }
        // Runs in both branches, so the ranking is refreshed even when the week has no study.
        updateRanking();
    }
}
