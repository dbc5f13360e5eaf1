/*
 * Event for an audio course comment action, tagged with one of three type codes at construction.
 * The score and start-learn setters return the event itself, so values can be chained onto the
 * constructor before posting.
 */
package com.cydetec.zhidao.event;

public class AudioCourseCommentEvent extends BaseEvent {

    public static final int TYPE_MY_SCORE = 100;
    public static final int TYPE_START_LEARN = 101;
    public static final int TYPE_SHOW_DIALOG = 102;

    private int mType;
    private float myScore;
    private boolean startLearn;

    public AudioCourseCommentEvent(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public float getMyScore() {
        return myScore;
    }

    public AudioCourseCommentEvent setMyScore(float myScore) {
        this.myScore = myScore;
        return this;
    }

    public boolean isStartLearn() {
        return startLearn;
    }

    public AudioCourseCommentEvent setStartLearn(boolean startLearn) {
        this.startLearn = startLearn;
        return this;
    }
}
