/*
 * Lists the operations an exam result screen must provide. These cover showing or hiding the
 * result page, rendering the paper and score, messages, the loading, empty, submitted and retry
 * states, progress and page changes, and per-question flag updates. It declares methods only.
 */
package app.exam.view;

import com.cydetec.zhidao.bean.examination.ExamPaperInfo;
import com.cydetec.zhidao.bean.examination.ExamScoreInfo;

public interface ExamResultView {

    /** 显示结果页 */
    void showResult();
    /** 隐藏结果页 */
    void hideResult();
    /** 显示试卷 */
    void showExamPaper(ExamPaperInfo paperInfo);
    /** 显示分数 */
    void showExamScore(ExamScoreInfo scoreInfo);
    /** 显示提示信息 */
    void showResultMessage(int id, String message);
    /** 考试加载中 */
    void onResultLoading();
    /** 考试结果为空 */
    void onResultEmpty();
    /** 考试数据提交完成 */
    void onResultSubmitted();
    /** 设置考试状态 */
    void setResultState(int state);
    /** 重新获取试卷 */
    void onResultRetry();
    /** 更新进度 */
    void updateResultProgress(int current, int total);
    /** 切换题目 */
    void onResultPageChanged(int current, int total);
    /** 更新标签状态 */
    void updateResultFlags(int flag, int id, boolean isEdit, boolean isComplete);
}
