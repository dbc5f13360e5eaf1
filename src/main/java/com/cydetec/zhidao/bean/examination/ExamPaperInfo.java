/*
 * A morning-exam paper, read-only except for each option's userAnswer. A paper holds its
 * Questions, and each Question holds its QuestionAnswer options; ExamPaperAnswerInfo adds nothing,
 * so the answer view shares exactly these fields. Every nested type is Serializable, which the
 * paper needs so Java serialization can carry its lists.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;
import java.util.List;

/** A morning-exam paper with its questions. */
public class ExamPaperInfo implements Serializable {
    private int id;
    private int examId;
    private int duration;
    private long startExamTime;
    private boolean showAnalysis;
    private boolean showScore;
    private List<Question> questionList;

    public int getId() {
        return id;
    }

    public int getExamId() {
        return examId;
    }

    public int getDuration() {
        return duration;
    }

    public long getStartExamTime() {
        return startExamTime;
    }

    public boolean isShowAnalysis() {
        return showAnalysis;
    }

    public boolean isShowScore() {
        return showScore;
    }

    /**
     * Returns the stored list, not a copy, so a caller that flips userAnswer on an option changes
     * this paper's data.
     */
    public List<Question> getQuestionList() {
        return questionList;
    }

    /**
     * Static and Serializable, so a Question can be built without a paper and still serializes
     * along with one.
     */
    public static class Question implements Serializable {
        private long id;
        private String title;
        private int type;
        private String analysis;
        private List<QuestionAnswer> examQuestionItemV1List;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public String getAnalysis() {
            return analysis;
        }

        public List<QuestionAnswer> getExamQuestionItemV1List() {
            return examQuestionItemV1List;
        }
    }

    /**
     * An option's id, its order in sort, its text, and two flags: rightAnswer as read, and
     * userAnswer, the one field a caller may change.
     */
    public static class QuestionAnswer implements Serializable {
        private int id;
        private int sort;
        private String choice;
        private boolean rightAnswer;
        private boolean userAnswer;

        public int getId() {
            return id;
        }

        public int getSort() {
            return sort;
        }

        public String getChoice() {
            return choice;
        }

        public boolean isRightAnswer() {
            return rightAnswer;
        }

        public boolean isUserAnswer() {
            return userAnswer;
        }

        /**
         * Marks or clears this option in place; nothing keeps the question's other options in
         * step, so clearing them is up to the caller.
         */
        public void setUserAnswer(boolean userAnswer) {
            this.userAnswer = userAnswer;
        }
    }
}
