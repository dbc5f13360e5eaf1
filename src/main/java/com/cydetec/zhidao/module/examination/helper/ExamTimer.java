/*
 * Counts exam time on a background thread, moving a millisecond total down or up by 1000 once per
 * second and reporting every tick to an optional listener. Static helpers format a millisecond
 * value as MM:ss, HH:mm or HH:mm:ss. Set the listener, then call start(long), which seeds the
 * total and starts the thread. pauseTimer and resumeTimer flip a flag that the loop checks each
 * second, and stopTimer interrupts the sleep so the loop sends one last tick and exits.
 */
package com.cydetec.zhidao.module.examination.helper;

/**
 * 考试计时器
 *
 * 包括正向和逆向计时
 */
public class ExamTimer extends Thread {
    private TickListener mListener;
    /**
     * Current time in milliseconds: the time left when counting down, the time elapsed when
     * counting up. It is seeded by start(long).
     */
    private long mTimes;
    private boolean mCountDown;
    /**
     * Ends the loop in run(). It is set when a countdown reaches zero or when the thread is
     * interrupted.
     */
    private boolean mStop = false;
    /**
     * While true, ticks still fire every second, but mTimes is left unchanged.
     */
    private boolean mPause = false;
    public static final long ONEHOUR = 60 * 60 * 1000;
    private final String TAG = "ExamTimer";

    /**
     * @param countDown true is count down,false is count up
     */
    public ExamTimer(boolean countDown) {
        mCountDown = countDown;
    }

    @Override
    public void run() {
        while (!mStop) {
            try {
                // Sleeping before the first tick means the listener first hears about one second
                // after start, not at once.
                sleep(1000);
                if (!mPause) {
                    if (mCountDown) {
                        mTimes = mTimes - 1000;
                    } else {
                        mTimes = mTimes + 1000;
                    }

                    //时间小于0处理
                    mTimes = mTimes < 0 ? 0 : mTimes;
                    // A countdown ends at zero. Counting up from zero or more never reaches this,
                    // so such a timer runs until stopTimer.
                    mStop = mTimes <= 0;
                }
                if (null != mListener) {
                    // Runs on the timer thread and fires while paused too, with the unchanged
                    // time. stop is true only on the last call.
                    mListener.onTick(mTimes, mStop);
                }
            } catch (Exception e) {
                // An interrupt from stopTimer usually lands in sleep. One final tick with
                // stop=true is sent, and the loop then exits because mStop is set.
                if (e instanceof InterruptedException) {
                    //线程被中止处理
                    mStop = true;
                    if (null != mListener) {
                        mListener.onTick(mTimes, mStop);
                    }
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止计时
     */
    public void stopTimer() {
        // The loop sees this as an InterruptedException from sleep, or from the next sleep if it
        // comes between sleeps.
        interrupt();
    }

    /**
     * 暂停计时
     */
    public void pauseTimer() {
        mPause = true;
    }

    /**
     * 恢复计时
     */
    public void resumeTimer() {
        mPause = false;
    }

    /**
     * 开始计时
     *
     * @param totalTimes
     */
    public void start(long totalTimes) {
        // Call this only once: Thread.start throws IllegalThreadStateException on a second call.
        mTimes = totalTimes;
        start();
    }

    public interface TickListener {
        void onTick(long time, boolean stop);
    }

    /**
     * 转换MM:ss类型时间
     *
     * @param timesMs 毫秒
     * @return
     */
    //按分钟显示
    public static String formatMS(long timesMs) {
        // Minutes wrap at 60 and hours are dropped, so 3,725,000 ms (1 h 2 min 5 s) gives "02:05".
        StringBuilder sb = new StringBuilder();
        int totalSeconds = (int) (timesMs / 1000);
        int totalMinutes = totalSeconds / 60;
        int minuteOfHour = totalMinutes % 60;
        int second = totalSeconds % 60;

        sb.append(minuteOfHour >= 10 ? String.valueOf(minuteOfHour) : ("0" + minuteOfHour))
                .append(":")
                .append(second >= 10 ? String.valueOf(second) : ("0" + second));
        return sb.toString();
    }

    /**
     * 转换HH:mm类型时间
     *
     * @param timesMs 毫秒
     * @return
     */
    //按小时显示
    public static String formatHM(long timesMs) {
        // Seconds are cut off, so 3,725,000 ms gives "01:02". Hours do not wrap.
        StringBuilder sb = new StringBuilder();
        int totalSeconds = (int) (timesMs / 1000);
        int totalMinutes = ((totalSeconds / 60));
        int hour = totalMinutes / 60;
        int minuteOfHour = totalMinutes % 60;

        sb.append(hour >= 10 ? String.valueOf(hour) : ("0" + hour))
                .append(":")
                .append(minuteOfHour >= 10 ? String.valueOf(minuteOfHour) : ("0" + minuteOfHour));
        return sb.toString();
    }

    /**
     * 转换HH:mm:ss类型时间
     *
     * @param timesMs
     * @return
     */
    public static String formatHMS(long timesMs) {
        // 3,725,000 ms gives 3725 s, then 62 min, then hour 1, minute 2 and second 5, printed as
        // "01:02:05".
        StringBuilder sb = new StringBuilder();
        int totalSeconds = (int) (timesMs / 1000);
        int totalMinutes = ((totalSeconds / 60));
        int hour = totalMinutes / 60;
        int minuteOfHour = totalMinutes % 60;
        int second = totalSeconds % 60;

        sb.append(hour >= 10 ? String.valueOf(hour) : ("0" + hour))
                .append(":")
                .append(minuteOfHour >= 10 ? String.valueOf(minuteOfHour) : ("0" + minuteOfHour))
                .append(":")
                .append(second >= 10 ? String.valueOf(second) : ("0" + second));
        return sb.toString();
    }

    /**
     * Ticks that fire before a listener is set are lost.
     */
    public void setTickListener(TickListener listener) {
        this.mListener = listener;
    }
}
