/*
 * Declares the contract for the endless daily-practice screen. There is no implementation here, so
 * every behaviour comes from the implementing class, and callers see only these grouped
 * signatures.
 */
package com.cydetec.zhidao.module.examination.interfaces;

/**
 * 功能：每日一练无限模式
 */
public interface IDailyEndless {
    // ui事件
    void startCount();
    void stopCount();
    void showContentViews();
    void backPressed();

    // 请求事件
    void requestData();
    /**
     * The parameter is a boxed Boolean, so a caller may pass null, and an implementation that
     * unboxes it would throw.
     */
    void requestNextInfo(Boolean isContinue);

    // 跳转页面
    void enterEndlessPage();
    void enterEndlessPause();
    void enterEndlessResult();

    // 用户操作
    void endlessContinue();
    void endlessAbandon();
    void endlessShare(int state);
    void commitAnswer(int qid, String ans, int right, long usedTime);
    void endlessBackLifeShare();

    // 数据结果
    int getNowRecord();
    int getNowCount();
    boolean isNewRecord();
    boolean hasShowNewRecordDialog();
    int getBeatPeople();

    // 播放音乐
    void playSound(String path);
    // 下一个问题
    void callNextInfo();

}
