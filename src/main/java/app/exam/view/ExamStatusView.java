/*
 * Lists the operations an exam screen needs for its content, loading, empty, error and retry
 * states, plus messages, a state value and progress.
 */
package app.exam.view;

public interface ExamStatusView {

    /** 显示内容 */
    void showStatusContent();
    /** 显示加载中 */
    void showStatusLoading();
    /** 隐藏加载中 */
    void hideStatusLoading();
    /** 显示空页面 */
    void showStatusEmpty();
    /** 显示加载失败页面 */
    void showStatusError();
    /** 显示重试页面 */
    void showStatusRetry();
    /** 显示状态提示信息 */
    void showStatusMessage(String message);
    /** 设置考试状态 */
    void setStatusState(int state);
    /** 更新进度 */
    void updateStatusProgress(int current, int total);
}
