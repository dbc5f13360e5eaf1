/*
 * Runs one shared countdown with a one-second tick and formats remaining time for the room and
 * question timers. getInstance gives a process-wide instance; setParams builds the timer,
 * setCallBack attaches the receiver and start runs it. Each tick records remainTime, so pause can
 * cancel and resume can rebuild from that value. onDestroy clears the callback and drops the
 * shared instance, so the next getInstance returns a fresh one.
 */
package com.ke.training.utils;

import android.os.CountDownTimer;

public class CountDownTimerUtil {

    /**
     * 进房计时器
     */
    public static final String ENTER_COUNTDOWN = "enterCountDown";

    /**
     * 题目回答
     */
    public static final String QUESTION_COUNTDOWN = "questionCountDown";

    /**
     * countDownTimerUtil实例
     *
     */
    private static CountDownTimerUtil countDownTimerUtil = null;

    /**
     * countDownTimer实例
     */
    private CountDownTimer countDownTimer;

    /**
     * 毫秒为单位倒计时，剩余时长
     */
    private long remainTime = 0;

    /**
     * 回调
     */
    private CallBack callBack;

    public interface CallBack {
        void onTick(long millisUntilFinished);

        void onTimeEnd();
    }

    private CountDownTimerUtil() {
    }

    public static CountDownTimerUtil getInstance() {
        if (countDownTimerUtil == null) {
            countDownTimerUtil = new CountDownTimerUtil();
        }
        return countDownTimerUtil;
    }

    /**
     * 获取剩余时间
     */
    public static String getText(long millisUntilFinished, String timerType) {
        String text = "";
        // Whole seconds, truncated: 5999 ms gives 5. The enter timer prefixes one zero (5000 ms
        // gives 05), the question timer shows minutes and seconds (125000 ms gives 02:05), and any
        // other type shows bare seconds (125).
        int least = (int) (millisUntilFinished / 1000);
        if (ENTER_COUNTDOWN.equals(timerType)) {   //面试进房计时器
            text = "0" + least;
        } else if (QUESTION_COUNTDOWN.equals(timerType)) {   //回答问题计时器
            text = getTwoString(least / 60) + ":" + getTwoString(least % 60);
        } else {
            text = least + "";
        }
        return text;
    }

    /**
     * 获取两段式时分秒
     */
    private static String getTwoString(int timer) {
        if (timer >= 10) {
            return timer + "";
        } else {
            return "0" + timer;
        }
    }

    /**
     * 时间转换 返回 00:00:00
     *
     * @param time 传入的时间 ：秒
     */
    public String timeConversion(int time) {
        // Splits seconds into zero-padded hours, minutes and seconds: 3725 gives 01:02:05, 3600
        // gives 01:00:00 and 125 gives 00:02:05.
        int h = 0, m = 0, s = 0;
        int remainder = time % 3600; // 剩余秒数
        if (time >= 3600) {
            // 时
            h = time / 3600;
            if (remainder != 0) {
                if (remainder >= 60) {
                    // 分
                    m = remainder / 60;
                    // 秒
                    s = remainder % 60;
                    s = s == 0 ? 0 : s;
                } else {
                    m = 0;
                    s = remainder;
                }
            } else {
                m = 0;
                s = 0;
            }
        } else {
            m = time / 60;
            s = time % 60;
            s = s == 0 ? 0 : s;
        }

        return (h < 10 ? ("0" + h) : h) + ":"
                + (m < 10 ? ("0" + m) : m) + ":"
                + (s < 10 ? ("0" + s) : s);
    }

    /**
     * Same split, but only minutes and seconds are returned, so hours are dropped: 125 and 3725
     * both give 02:05.
     */
    public String timeConversionBy2(int time) {
        int h = 0, m = 0, s = 0;
        int remainder = time % 3600; // 剩余秒数
        if (time > 3600) {
            // 时
            h = time / 3600;
            if (remainder != 0) {
                if (remainder > 60) {
                    // 分
                    m = remainder / 60;
                    // 秒
                    s = remainder % 60;
                    s = s == 0 ? 0 : s;
                } else {
                    m = 0;
                    s = remainder;
                }
            } else {
                m = 0;
                s = 0;
            }
        } else {
            m = time / 60;
            s = time % 60;
            s = s == 0 ? 0 : s;
        }

        return (m < 10 ? ("0" + m) : m) + ":"
                + (s < 10 ? ("0" + s) : s);
    }


    /**
     * Cancels any timer already built so only one can fire, then builds a new one of the given
     * length with a 1000 ms tick. It does not start the timer, and it returns the instance for
     * chaining into setCallBack and start.
     */
    public CountDownTimerUtil setParams(long timeInMillis) {
        onCancel();
        countDownTimer = new CountDownTimer(timeInMillis, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                remainTime = millisUntilFinished;
                if (callBack != null) {
                    callBack.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // Dropping the finished timer makes a later start() do nothing until setParams is
                // called again. Zeroing remainTime stops resume from restarting.
                CountDownTimerUtil.this.countDownTimer = null;
                remainTime = 0;
                if (callBack != null) {
                    callBack.onTimeEnd();
                }
            }
        };
        return this;
    }

    /**
     * 计时开始
     */
    public void start() {
        if (countDownTimer == null) {
            return;
        }
        countDownTimer.start();
    }


    private void onCancel() {
        if (countDownTimer == null) {
            return;
        }
        countDownTimer.cancel();
    }

    public void pause() {
        onCancel();
    }

    /**
     * With defaultFinish the callback hears onTimeEnd as if time had run out. remainTime is kept,
     * so a resume() afterwards restarts from the last tick.
     */
    public void cancel(boolean defaultFinish) {
        if (defaultFinish && callBack != null) {
            callBack.onTimeEnd();
        }
        onCancel();
    }

    public void resume() {
        if (remainTime > 0) {
            setParams(remainTime);
            start();
        }
    }

    public void onDestroy() {
        onCancel();
        remainTime = 0L;
        callBack = null;
        countDownTimerUtil = null;
    }

    public CountDownTimerUtil setCallBack(CallBack callBack) {
        this.callBack = callBack;
        return this;
    }

}
