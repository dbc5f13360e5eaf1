/*
 * Declares the contract for the morning exam flow. It covers loading data, moving between the
 * exam, brief, check, result and recent pages, and submitting or sharing a paper.
 */
package com.cydetec.zhidao.module.examination.interfaces;

import com.cydetec.zhidao.bean.examination.ExamPaperInfo;
import com.cydetec.zhidao.bean.examination.ExamScoreInfo;

/**
 * 功能：早晨考试
 */
public interface IMorningExam {
    // ui事件
    void showContentViews();
    void backPressed();

    // 请求事件
    void requestData();

    // 跳转页面
    void enterExamPage(int examId, int paperId);
    void enterExamPause();
    void enterExamBrief(int paperId);
    void enterExamCheckPage(int paperId, int from);
    /**
     * Two result overloads exist: this one takes a whole score object, and the next takes the
     * paper id, score and two flags separately.
     */
    void enterExamResult(ExamScoreInfo scoreInfo);
    void enterExamResult(int paperId, int score, boolean isSuccess, boolean isNewUpdate);
    void enterExamRecent();
    void backExamRecent();

    // 用户操作
    void examSubmit(ExamPaperInfo paperInfo);
    void examContinue();
    void examShare(int paperId, String paperName);
}
