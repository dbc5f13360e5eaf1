/*
 * One answer to submit for a normal exam, filled through setters per question.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;

/** One answered question of a normal exam: question id and the chosen option ids, comma separated. */
public class ExamSubmitItem implements Serializable {
    private int que;
    /**
     * For chosen options 12 and 15 the string is "12,15"; it is stored as given, never split or
     * checked here.
     */
    private String ans;

    public int getQue() {
        return que;
    }

    public void setQue(int que) {
        this.que = que;
    }

    public String getAns() {
        return ans;
    }

    public void setAns(String ans) {
        this.ans = ans;
    }
}
