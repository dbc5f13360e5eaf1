/*
 * Shows a summary card for one exam (title, kind, question count, pass score, duration or
 * deadline, description) and lets the user close it or start the paper. The exam info arrives
 * through setExamInfo, which can run before or after the view exists. updateViews fills the
 * widgets only once both the info and the view are present, so it is called from setExamInfo and
 * again from onActivityCreated. The hosting activity, cast to ExamResultView, handles close and
 * start, and is told to showResult after every fill.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.ExamBriefInfo;

import app.exam.view.ExamResultView;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 考试卷详情页
 */
public class ExamBriefFragment extends Fragment implements View.OnClickListener
{
    private ExamResultView host;
    private ExamBriefInfo examInfo;
    private ImageView closeImage;
    private TextView titleView;
    private TextView typeView;
    private TextView questionCountView;
    private TextView passScoreView;
    private TextView durationView;
    private TextView startButton;
    private TextView introView;
    /**
     * Set from the "examid" argument in onActivityCreated or from setExamInfo; paperId is set only
     * by setExamInfo.
     */
    private int examId; //考试Id
    private int paperId; //试卷Id

    public int getExamId() {
        return examId;
    }

    /**
     * A null info leaves the previous ids untouched but still clears nothing on screen, because
     * updateViews returns early.
     */
    public void setExamInfo(ExamBriefInfo examInfo)
    {
        this.examInfo = examInfo;
        if (examInfo != null) {
            examId = examInfo.getExamId();
            paperId = this.examInfo.getPaperId();
        }
        updateViews();
    }

    @Override
    public void onActivityCreated(@androidx.annotation.Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle;
        if (getArguments() != null) {
            bundle = getArguments();
        }
        else // prevent NPE
        {
            bundle = new Bundle();
        }
        // The current examId is the fallback when the argument is absent; clearing the bundle
        // makes the argument a one-time input.
        examId = bundle.getInt("examid", examId);
        bundle.clear();

        // The activity must implement ExamResultView, otherwise this cast throws
        // ClassCastException.
        host = (ExamResultView) getActivity();
        updateViews();
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.img_close) {
            host.hideResult();
        } else if (view.getId() == R.id.tv_start_paper) {
            // Start only works once info has been set, so paperId has been filled from it.
            if (examInfo != null) {
                host.onResultPageChanged(examId, paperId);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_morning_assembly_exam_brief, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        closeImage = ((ImageView) view.findViewById(R.id.img_close));
        titleView = ((TextView) view.findViewById(R.id.tv_paper_title));
        typeView = ((TextView) view.findViewById(R.id.text_exam_type));
        questionCountView = ((TextView) view.findViewById(R.id.tv_num));
        passScoreView = ((TextView) view.findViewById(R.id.tv_pass_score));
        durationView = ((TextView) view.findViewById(R.id.tv_before));
        startButton = ((TextView) view.findViewById(R.id.tv_start_paper));
        introView = ((TextView) view.findViewById(R.id.tv_intro));

        closeImage.setOnClickListener(this);
        startButton.setOnClickListener(this);
    }

    private void updateViews()
    {
        if (examInfo == null || getView() == null) {
            return;
        }

        titleView.setText(examInfo.getTitle());

        // Only type codes 1, 2 and 4 have labels; any other code leaves the type text as it was.
        if (examInfo.getType() == 1) {
            typeView.setText("学习晨会");
        } else if (examInfo.getType() == 2) {
            typeView.setText("模拟考");
        } else if (examInfo.getType() == 4) {
            typeView.setText("课后考");
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.SIMPLIFIED_CHINESE);
        introView.setText(examInfo.getDescription());
        // Duration is treated as seconds and shown as whole minutes by integer division, e.g. 1800
        // gives "30" and 90 gives "1".
        if (examInfo.getDuration() > 0) {
            durationView.setText(getResources().getString(R.string.exam_duration,
                    examInfo.getDuration() / 60 + ""));
            questionCountView.setText(getResources().getString(R.string.exam_num,
                    examInfo.getQuestionCount()) + "  (" + examInfo.getDuration() / 60 + "分钟)");
        } else {
            // Without a duration, type 4 shows no time line and every other type shows the end
            // time in the pattern above.
            if (examInfo.getType() == 4) {
                durationView.setText("");
            } else {
                durationView.setText(getResources().getString(R.string.exam_before,
                        format.format(examInfo.getEnd())));
            }
            questionCountView.setText(getResources().getString(R.string.exam_num,
                    examInfo.getQuestionCount()));
        }

        passScoreView.setText(getResources().getString(R.string.exam_pass_score,
                examInfo.getPassScore()));

        // The host is told to show this page after each fill, which assumes onActivityCreated has
        // already set host.
        host.showResult();
    }
}
