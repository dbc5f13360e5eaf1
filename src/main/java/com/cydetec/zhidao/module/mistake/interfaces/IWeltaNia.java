/*
 * Declares callbacks an implementer provides for page entry, mistake amendment, wrong-question
 * commit, back press and sound playback.
 */
package com.cydetec.zhidao.module.mistake.interfaces;

public interface IWeltaNia {

    void enterLookPage();

    void enterExePage();

    void enterAmendMistake(int taskId);

    void showContentViews();

    void commitWrongQuestion(int questionId);

    void backPressed();

    void playSound(String uuid);
}
