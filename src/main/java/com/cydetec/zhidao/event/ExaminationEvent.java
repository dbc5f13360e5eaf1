/*
 * Carries an action code for the practice flow, plus whichever of an audio answer, a source type
 * and a fight id the chosen constructor fills in. Each of the four constructors sets the action
 * and a different subset of the other fields. Fields a constructor does not set stay null or 0,
 * and every field can be changed later through its setter.
 */
package com.cydetec.zhidao.event;

import com.cydetec.zhidao.bean.fight.item.AudioAnswerInfo;

// 即刻对练
public class ExaminationEvent extends BaseEvent {
    /**
     * The codes jump from 7 to 10; 8 and 9 are not defined.
     */
    public static final int PLAY_INTERCEPT = 1;
    public static final int RE_UPLOAD_AUDIO = 2;
    public static final int FIGHT_FINISHED = 3;
    public static final int FIGHT_COMMENT_FINISHED = 4;
    public static final int FIGHT_RESULT_VIEWED = 5;
    public static final int RESET = 6; //重试
    public static final int NOTIFY_ADAPTER = 7;
    public static final int BOTTOM_AUDIO_BUTTON = 10;
    public static final int ANSWER_AUDIO_ITEM = 11;

    private int examinationAction;
    private AudioAnswerInfo audioAnswer;
    private int sourceType;
    private int fightId;

    public ExaminationEvent(int action){
        this.examinationAction = action;
    }

    /**
     * The source type and fight id stay 0 here.
     */
    public ExaminationEvent(int action, AudioAnswerInfo audioAnswer){
        this.examinationAction = action;
        this.audioAnswer = audioAnswer;
    }

    public ExaminationEvent(int action, AudioAnswerInfo audioAnswer, int sourceType){
        this.examinationAction = action;
        this.audioAnswer = audioAnswer;
        this.sourceType = sourceType;
    }

    /**
     * The audio answer stays null with this constructor, so getAudioAnswer returns null for these
     * events.
     */
    public ExaminationEvent(int action, int fightId){
        this.examinationAction = action;
        this.fightId = fightId;
    }

    public int getExaminationAction() {
        return examinationAction;
    }

    public void setExaminationAction(int examinationAction) {
        this.examinationAction = examinationAction;
    }

    public AudioAnswerInfo getAudioAnswer() {
        return audioAnswer;
    }

    public void setAudioAnswer(AudioAnswerInfo audioAnswer) {
        this.audioAnswer = audioAnswer;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getFightId() {
        return fightId;
    }

    public void setFightId(int fightId) {
        this.fightId = fightId;
    }
}
