/*
 * One option of a normal-exam question: the id that ExamSubmitItem lists in its ans string, and
 * the text.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;

/** An option of a normal-exam question. */
public class NEQuestionItemInfo implements Serializable {
    private int id;
    private String item;

    public int getId() {
        return id;
    }

    public String getItem() {
        return item;
    }
}
