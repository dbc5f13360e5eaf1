/*
 * Models a question item of the conversation list, built by FightQuestionInfo.toLeftQuestionInfo
 * from id, text and the answer limit. avatarUrl is null and state is NONE until callers set them
 * through their setters.
 */
package com.cydetec.zhidao.bean.fight.item;

import com.cydetec.zhidao.module.fight.state.QuestionState;
import com.cydetec.zhidao.module.fight.type.ExaminationType;

/**
 * A question the role asks in a fight; duration is the answer limit in minutes.
 */
public class QuestionInfo extends BaseExaminationInfo {
    private int id;
    private String questionContent;
    private String avatarUrl;
    private int duration;
    private QuestionState state = QuestionState.NONE;

    public QuestionInfo(int id, String questionContent, int duration) {
        this.id = id;
        this.questionContent = questionContent;
        this.duration = duration;
    }

    @Override
    public int getType() {
        return ExaminationType.LEFT_QUESTION;
    }

    public int getId() {
        return id;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getDuration() {
        return duration;
    }

    public int getMaxLimitDurationSeconds() {
        // Converts the minute limit to seconds with int arithmetic, so a duration of 3 gives 180.
        // A duration of 0 gives 0.
        return duration * 60;
    }

    public QuestionState getState() {
        return state;
    }

    public void setState(QuestionState state) {
        this.state = state;
    }
}
