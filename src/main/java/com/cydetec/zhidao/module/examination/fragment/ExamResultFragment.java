/*
 * Shows an exam's result: the user's name and avatar, the exam title and, once submitted, the
 * score with a message and colours chosen by score band. Data comes in through setStatusFlags and
 * bindScore. updateResultView draws only when both a score and the view exist, so both bindScore
 * and onActivityCreated call it, covering either order. A global layout listener paints a gradient
 * on the score once a score is present, and clicks go back to the host activity through
 * ExamResultView.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.ExamScoreInfo;
import com.cydetec.zhidao.module.examination.helper.TextGradientHelper;

import app.account.AccountManager;
import compat.ColorCompat;
import app.exam.view.ExamResultView;
import app.image2.ImageLoader2;

public class ExamResultFragment extends Fragment implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    private ImageView avatarView;
    private TextView nameText;
    private TextView scoreText;
    private TextView gradeText;
    private TextView intentButton;
    private TextView examNameText;
    private TextView gradeUnitText;
    private ImageView avatarBgView;
    private ExamScoreInfo score;
    private ExamResultView resultView;
    private View shareView;
    private View shareButton;
    private View scoreGroup;
    private TextView completeTextView;
    /**
     * Read only by updateResultView; setStatusFlags does not redraw, so it must be called before
     * bindScore or before the view is ready.
     */
    private boolean submitted;
    private boolean passed;
    /**
     * Set from the "examid" argument in onActivityCreated or from the score in bindScore;
     * whichever runs later wins.
     */
    private int examId;
    private int paperId;

    /**
     * Score bands traced: 65 gives the low message, white text and the fail header; 80 gives the
     * pass message; 95 gives the top message. The last two share the yellow text and the pass
     * header. When submitted is false, the completion text replaces the score group and the share
     * button is hidden.
     */
    private void updateResultView() {
        if (this.score != null) {
            if (this.getView() == null) {
                return;
            }
            if (this.passed) {
                this.intentButton.setVisibility(View.VISIBLE);
            } else {
                this.intentButton.setVisibility(View.GONE);
            }
            if (this.submitted) {
                this.shareButton.setVisibility(View.VISIBLE);
                this.completeTextView.setVisibility(View.GONE);
                this.scoreGroup.setVisibility(View.VISIBLE);
                final int scoreValue = this.score.getScore();
                // Below 70 counts as failed
                if (scoreValue < 70) {
                    this.gradeText.setText("\u522b\u6cc4\u6c14\uff0c\u7ee7\u7eed\u52aa\u529b\u5440\uff01");
                    this.gradeText.setTextColor(ColorCompat.getColor(this.getContext(), R.color.white));
                    this.gradeUnitText.setTextColor(ColorCompat.getColor(this.getContext(), R.color.white));
                    this.nameText.setTextColor(ColorCompat.getColor(this.getContext(), R.color.white));
                    this.avatarBgView.setImageResource(R.mipmap.head_scorefail);
                } else {
                    if (scoreValue >= 70 && scoreValue < 90) {
                        this.gradeText.setText("\u606d\u559c\u901a\u8fc7\u8003\u8bd5\uff01");
                    } else {
                        this.gradeText.setText("\u592a\u68d2\u4e86\uff01\u6210\u7ee9\u4f18\u79c0\uff01");
                    }
                    this.gradeText.setTextColor(ColorCompat.getColor(this.getContext(), R.color.yellow_ffd17e));
                    this.gradeUnitText.setTextColor(ColorCompat.getColor(this.getContext(), R.color.yellow_ffd17e));
                    this.nameText.setTextColor(ColorCompat.getColor(this.getContext(), R.color.yellow_ffd17e));
                    this.avatarBgView.setImageResource(R.mipmap.head_scorepass);
                }
                this.scoreText.setText(String.valueOf(scoreValue));
            } else {
                this.shareButton.setVisibility(View.GONE);
                this.completeTextView.setVisibility(View.VISIBLE);
                this.scoreGroup.setVisibility(View.GONE);
            }
            this.examNameText.setText(this.score.getExamTitle());
            // Each full redraw asks the host to show the result.
            this.resultView.showResult();
        }
    }

    public int getExamId() {
        return this.examId;
    }

    public int getPaperId() {
        return this.paperId;
    }

    public void setStatusFlags(final boolean submitted, final boolean passed) {
        this.submitted = submitted;
        this.passed = passed;
    }

    /**
     * A null score keeps the earlier ids, and the redraw then does nothing.
     */
    public void bindScore(final ExamScoreInfo score) {
        this.score = score;
        if (score != null) {
            this.examId = this.score.getExamId();
            this.paperId = this.score.getPaperId();
        }
        this.updateResultView();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Bundle bundle = (this.getArguments() != null) ? this.getArguments() : new Bundle();
        this.examId = bundle.getInt("examid", this.examId);
        this.paperId = bundle.getInt("exampageid", this.paperId);
        // The arguments are emptied after reading, so a later run finds no keys and keeps the
        // current field values.
        bundle.clear();
        this.getView().getViewTreeObserver().addOnGlobalLayoutListener(this);
        this.resultView = (ExamResultView) this.getActivity();
        this.updateResultView();
    }

    @Override
    public void onClick(final View view) {
        final int id = view.getId();
        if (id == R.id.text_intent) {
            this.resultView.updateResultProgress(this.score.getExamId(), this.score.getPaperId());
        } else if (id == R.id.image_back) {
            this.resultView.hideResult();
        } else if (id == R.id.image_share && this.score != null) {
            // Share does nothing until a score is bound.
            this.resultView.showResultMessage(this.score.getScore(), this.score.getExamTitle());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // Inflated against the container for layout parameters but not attached; the fragment
        // manager attaches it.
        final View rootView = layoutInflater.inflate(R.layout.fragment_exam_result, viewGroup, false);
        this.avatarView = rootView.findViewById(R.id.image_avatar);
        this.nameText = rootView.findViewById(R.id.text_name);
        this.scoreText = rootView.findViewById(R.id.text_grade);
        this.gradeText = rootView.findViewById(R.id.text_grade_text);
        this.examNameText = rootView.findViewById(R.id.text_exam_name);
        this.intentButton = rootView.findViewById(R.id.text_intent);
        this.gradeUnitText = rootView.findViewById(R.id.text_grade_unit);
        this.avatarBgView = rootView.findViewById(R.id.image_avatar_bg);
        this.shareView = rootView.findViewById(R.id.activity_exam_share);
        return rootView;
    }

    /**
     * Keeps running on every layout pass until a score is bound; after painting once it removes
     * itself, so a score bound later is painted on the next pass. The gradient uses the same 70
     * boundary as updateResultView.
     */
    @Override
    public void onGlobalLayout() {
        if (this.score != null) {
            if (this.getView() == null) {
                return;
            }
            final int scoreValue = this.score.getScore();
            if (scoreValue < 70) {
                TextGradientHelper.applyGradient(this.scoreText, R.color.white, R.color.grey_a5a5a5);
            } else {
                TextGradientHelper.applyGradient(this.scoreText, R.color.yellow_ffdc9d, R.color.color_c39b5c);
            }
            this.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.intentButton.setOnClickListener(this);
        view.findViewById(R.id.image_back).setOnClickListener(this);
        (this.shareButton = view.findViewById(R.id.image_share)).setOnClickListener(this);
        this.scoreGroup = view.findViewById(R.id.group_score);
        this.completeTextView = view.findViewById(R.id.text_complete_text);
        // Name and avatar come from the login info, and the same default avatar resource is passed
        // twice to the loader.
        this.nameText.setText(AccountManager.getInstance().getLoginInfo().getUser().getShowName());
        final String avatar = AccountManager.getInstance().getLoginInfo().getUser().getAvatar();
        final Context context = this.getContext();
        final int defaultAvatar = R.mipmap.icon_user_avatar_default;
        ImageLoader2.loadImage(context, avatar, defaultAvatar, defaultAvatar, this.avatarView);
    }
}
