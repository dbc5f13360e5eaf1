/*
 * Score data for the skilled room. The evaluation list is read as parsed, while mPerformanceType
 * has a setter and no getter, so it is set on the app side and never read in this class.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;
import java.util.List;

/**
 * The score of what the user said in the skilled room: of the self-statement (performance type 0) or of an
 * answer (type 1), with what was good and what was not.
 */
public class UserSkilledPerformanceData implements Serializable {
    /**
     * One entry per evaluation, in the reply's order; the list is null when the reply omits it,
     * and each score is a string.
     */
    private List<PassExerciseEvaluationListDTO> passExerciseEvaluationList;
    private int mPerformanceType;

    public List<PassExerciseEvaluationListDTO> getPassExerciseEvaluationList() {
        return passExerciseEvaluationList;
    }

    public void setmPerformanceType(int mPerformanceType) {
        this.mPerformanceType = mPerformanceType;
    }

    /** One evaluation: the score and the good and bad points. */
    public static class PassExerciseEvaluationListDTO implements Serializable {
        private String score;
        private String goodContent;
        private String badContent;

        public String getScore() {
            return score;
        }

        public String getGoodContent() {
            return goodContent;
        }

        public String getBadContent() {
            return badContent;
        }
    }
}
