/*
 * Declares the contract for a daily-exercise question screen. Callers drive requests, navigation,
 * answer commits and group results only through these signatures.
 */
package com.cydetec.zhidao.module.examination.interfaces;

import com.cydetec.zhidao.bean.examination.LearnPracticeInfo;

/**
 * 功能：每日一练-题目
 */
public interface IDailyExercise {
    // ui事件
    void showContentViews();
    void backPressed();

    // 请求事件
    void requestData();
    void requestNextExamInfo();

    // 跳转页面
    void enterExePage();
    void enterAmendMistake(int qid);
    void enterExeResult(LearnPracticeInfo practiceInfo);
    void enterExePause();

    // 用户操作
    void exeContinue();
    void exeAbandon();
    void exeShare();
    /**
     * Unlike the endless contract's commitAnswer, this version also takes a rightId next to the
     * question id, so the two signatures are not interchangeable.
     */
    void commitAnswer(int qid, int rightId, String ans, int right, long usedTime);
    void commitWrongQuestion(int qid);
    void exeOneMore();

    // 播放音乐
    void playSound(String path);
    // 提交组结果
    void commitOneGroupExe(int gid, int right, int done);

}
