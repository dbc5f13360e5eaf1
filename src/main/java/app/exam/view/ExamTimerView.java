/*
 * Lists the countdown timer operations of an exam screen: showing or hiding it, hints, state,
 * start, pause, resume, reset, expiry, adjustment and per-tick updates.
 */
package app.exam.view;

public interface ExamTimerView {

    /** 显示计时器 */
    void showTimer();
    /** 隐藏计时器 */
    void hideTimer();
    /** 显示计时器提示信息 */
    void showTimerHint(String hint);
    /** 设置计时器状态 */
    void setTimerState(int state);
    /** 开始计时 */
    void onTimerStart();
    /** 计时器暂停 */
    void onTimerPause();
    /** 计时器继续 */
    void onTimerResume();
    /** 计时器重置 */
    void onTimerReset();
    /** 计时器时间到 */
    void onTimerExpired();
    /** 调整剩余时间 */
    void onTimerAdjust(int h, int m, int s);
    /** 刷新倒计时 */
    void onTimerTick(int h, int m, String ms, int total, long timestamp);
}
