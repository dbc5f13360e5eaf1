/*
 * Carries an int message type from the constants below, an index and an error message. The message
 * starts empty, and the two-argument constructor replaces it with whatever string it is given.
 */
package com.cydetec.zhidao.event;

public class ExamEvent extends BaseEvent {

    // 晨考刷新
    public static final int MORNING_EXAM_RECENT_REFRESH    = 100;

    // 晨考答题卡
    public static final int EXAM_ANSWER_CARD_SUBMIT        = 101;
    public static final int EXAM_ANSWER_CARD_SELECT        = 102;
    public static final int EXAM_RESULT_SUBMIT             = 103; //结果提交

    // 每日不停学
    public static final int DAILY_INDEX_CLOSE              = 201;
    public static final int DAILY_ENDLESS_SHARE_SUCCESS    = 202;
    public static final int DAILY_ENDLESS_SHARE_FAIL       = 203;
    public static final int DAILY_INDEX_TOAST_ERROR        = 204;
    public static final int DAILY_INDEX_RECHOOSE_CITY      = 205;

    // 自定义消息类型
    private int mType;
    private int mIndex;

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public String getmErrorMsg() {
        return mErrorMsg;
    }

    public void setmErrorMsg(String mErrorMsg) {
        this.mErrorMsg = mErrorMsg;
    }

    /**
     * Although it is declared after its accessors, the empty-string initializer still runs before
     * any constructor body, so the one-argument constructor leaves it empty.
     */
    private String mErrorMsg = "";

    public ExamEvent(int msgType) {
        mType = msgType;
    }

    public ExamEvent(int msgType, String msg) {
        mType = msgType;
        mErrorMsg = msg;
    }
    public int getType() {
        return mType;
    }

}
