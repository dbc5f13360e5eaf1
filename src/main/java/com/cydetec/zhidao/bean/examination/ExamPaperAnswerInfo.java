package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;

/** A morning-exam paper with right answers and the user's own. */
public class ExamPaperAnswerInfo extends ExamPaperInfo implements Serializable {
}
