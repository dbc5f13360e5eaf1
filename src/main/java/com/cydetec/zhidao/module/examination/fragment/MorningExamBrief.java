/*
 * Shows the summary card of one exam before it starts: its title, type label, question count,
 * duration or deadline, and pass score. The exam id comes from the fragment arguments in
 * onActivityCreated, the full brief arrives later through updateData, and the host activity is
 * used as the IMorningExam callback. updateViews draws only once both the brief and the view
 * exist, so it is called from both entry points and whichever runs last fills the card. The close
 * button and the start button are forwarded to the host.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.ExamBriefInfo;
import com.cydetec.zhidao.module.examination.interfaces.IMorningExam;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Each click is forwarded to the host. examId and pageId are kept so the start button can open the
 * right paper.
 */
public class MorningExamBrief extends Fragment implements View.OnClickListener {
    private ImageView imgClose;
    private TextView tvTitle, tvNum, tvPastScore, tvbefore, tvStart;
    private TextView introView, examTypeView;

    private IMorningExam mMorningExam;

    private ExamBriefInfo data;

    private int examId;
    private int pageId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_morning_assembly_exam_brief, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imgClose = view.findViewById(R.id.img_close);
        tvTitle = view.findViewById(R.id.tv_paper_title);
        examTypeView = (TextView) view.findViewById(R.id.text_exam_type);
        tvNum = (TextView) view.findViewById(R.id.tv_num);
        tvPastScore = (TextView) view.findViewById(R.id.tv_pass_score);
        tvbefore = (TextView) view.findViewById(R.id.tv_before);
        tvStart = (TextView) view.findViewById(R.id.tv_start_paper);
        introView = view.findViewById(R.id.tv_intro);
        imgClose.setOnClickListener(this);
        tvStart.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle;
        if (getArguments() != null) {
            bundle = getArguments();
        } else {
            bundle = new Bundle();
        }
        // If the key is missing, the current field value is kept as the default. The arguments
        // bundle is then cleared, so a later pass through here reads nothing and keeps the field.
        // The cast below requires the host activity to implement IMorningExam; otherwise it throws
        // ClassCastException.
        examId = bundle.getInt("examid", examId);
        bundle.clear();
        mMorningExam = (IMorningExam) getActivity();
        // Draws now in case updateData already delivered the brief before the view existed.
        updateViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                mMorningExam.backPressed();
                break;
            case R.id.tv_start_paper:
                // Start does nothing until a brief has arrived, because examId and pageId are only
                // filled by updateData.
                if (data != null) {
                    mMorningExam.enterExamPage(examId, pageId);
                }
            default:
                break;
        }
    }

    /**
     * A null brief keeps the previous ids, and the redraw then returns early without touching the
     * views.
     */
    public void updateData(ExamBriefInfo data) {
        this.data = data;

        if (this.data != null) {
            examId = this.data.getExamId();
            pageId = this.data.getPaperId();
        }
        updateViews();
    }

    private void updateViews() {
        if (data == null || getView() == null) {
            return;
        }
        tvTitle.setText(data.getTitle());
        // Only type codes 1, 2 and 4 set a label. Any other code leaves whatever text the view
        // already has.
        if (data.getType() == 1) {
            examTypeView.setText("学习晨会");
        } else if (data.getType() == 2) {
            examTypeView.setText("模拟考");
        } else if (data.getType() == 4) {
            examTypeView.setText("课后考");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.SIMPLIFIED_CHINESE);
        introView.setText(data.getDescription());
        // The duration is divided by 60 for minutes, with integer truncation, so 1800 shows 30 and
        // 90 shows 1.
        if (data.getDuration() > 0) {
            tvbefore.setText(getResources().getString(R.string.exam_duration, "" + (data.getDuration() / 60)));
            tvNum.setText(getResources().getString(R.string.exam_num, data.getQuestionCount()) + "  (" + (data.getDuration() / 60) + "分钟)");
        } else {
            // With no positive duration, type 4 shows no deadline line and other types show the
            // end time in the pattern above.
            if (data.getType() == 4) {
                tvbefore.setText("");
            } else {
                tvbefore.setText(getResources().getString(R.string.exam_before, format.format(data.getEnd())));
            }

            tvNum.setText(getResources().getString(R.string.exam_num, data.getQuestionCount()));
        }
        tvPastScore.setText(getResources().getString(R.string.exam_pass_score, data.getPassScore()));

        // Tells the host that the content is ready to be shown.
        mMorningExam.showContentViews();
    }

    public int getExamId() {
        return examId;
    }
}
