/*
 * Turns the remaining time of a countdown into a text tip and forwards it, with the end event, to
 * one registered CallBack. Each tick splits the remaining milliseconds into days, hours, minutes
 * and seconds, then formats them with or without a leading day field, as chosen at construction.
 * When the countdown finishes, the timer records that it ended, notifies the callback, then drops
 * it.
 */
package com.cydetec.zhidao.live.taskpass.utils;

import com.cydetec.zhidao.live.utils.CountDownTimer;

public class BypassTaskCountDownTimer extends CountDownTimer{

    private CallBack mCallBack;
    private boolean mHasFinished;
    private boolean mDayEnabled;

    /**
     * Millisecond units; DAY works out to 86,400,000, which still fits in an int.
     */
    private final int SECOND = 1000;
    private final int MIN = 60 * SECOND;
    private final int HOUR = 60 * MIN;
    private final int DAY = 24 * HOUR;

    public BypassTaskCountDownTimer(long millisInFuture, long countDownInterval) {
        // The day field is shown by default.
        this(millisInFuture, countDownInterval, true);
    }

    public BypassTaskCountDownTimer(long millisInFuture, long countDownInterval, boolean enable) {
        super(millisInFuture, countDownInterval);
        mDayEnabled = enable;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mCallBack != null) {
            // Worked example: 90,061,000 ms gives day 1, hour 1, minute 1, second 1, so "01天
            // 01:01:01". With days disabled the hour is still taken modulo DAY, so 25 hours left
            // shows as "01:…". Leftover milliseconds under a second are truncated.
            long day =  millisUntilFinished / DAY;
            long hour = (millisUntilFinished % DAY) / HOUR;
            long minute = (millisUntilFinished % HOUR) / MIN;
            long second = (millisUntilFinished % MIN) / SECOND;
            String result = mDayEnabled ? String.format("%02d天 %02d:%02d:%02d", day, hour, minute, second)
                    : String.format("%02d:%02d:%02d", hour, minute, second);
            if (mCallBack != null) {
                mCallBack.onTick(result);
            }
        }
    }

    @Override
    public void onFinish() {
        // Set before notifying, so hasFinished() already returns true inside onTimeEnd.
        mHasFinished = true;
        if (mCallBack != null) {
            mCallBack.onTimeEnd();
        }
        // Releasing the callback means later ticks find it null and deliver nothing.
        mCallBack = null;
    }

    @Override
    public void onCanceled(boolean hasFinished) {

    }

    public boolean hasFinished() {
        return mHasFinished;
    }

    public boolean hasCancelled() {
        // mCancelled is inherited from the CountDownTimer base class.
        return mCancelled;
    }
    /**
     * Returns this so the call can be chained onto construction.
     */
    public BypassTaskCountDownTimer setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
        return this;
    }

    public interface CallBack {
        void onTick(String timeTip);

        void onTimeEnd();
    }
}
