/*
 * Declares the contract for doing a single exercise group. It covers requests, navigation to pages
 * and results, and commits of per-question answers and wrong questions.
 */
package com.cydetec.zhidao.module.examination.interfaces;

import com.cydetec.zhidao.bean.examination.DailyExerciseFinishInfo;

/**
 * 功能：做单个一练
 */
public interface IDailyOneExercise {
    // ui事件
    void showContentViews();
    void backPressed();

    // 请求事件
    void requestData();

    // 跳转页面
    void enterExePage();
    void enterAmendMistake(int qid);
    void enterExePause();
    void enterExeResult(DailyExerciseFinishInfo finishInfo);

    // 用户操作
    void commitAnswer(int right, int qid);
    void commitWrongQuestion(int questionId);
    void finishCurrentGroup();

    // 播放音乐
    void playSound(String path);
    void exeContinue();

    void exeAbandon();
}
