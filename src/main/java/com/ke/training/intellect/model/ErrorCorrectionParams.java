/*
 * A write-only request body for errorCorrection. The caller fills it through setters, nested DTOs
 * included, and JSON serialization is its only reader. Ids here are longs, so string ids from
 * other replies must be parsed first, e.g. "1024" becomes 1024L.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;
import java.util.List;

/**
 * The body of errorCorrection: the user says the score of an answer was wrong, with the labels ticked and a text.
 */
public class ErrorCorrectionParams implements Serializable {
    /**
     * Primitive longs and the int index default to 0, so an id that is never set stays 0 rather
     * than null.
     */
    private long liveId;
    private long exerciseId;
    private long questionId;
    private int questionIndex;
    private String trainType;
    private String source;
    private String resblockId;
    /**
     * selectLabel carries the group and options the user picked from the score's feedback labels;
     * it stays null if the caller never sets it.
     */
    private SelectLabelDTO selectLabel;
    private String feedbackText;

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public void setExerciseId(long exerciseId) {
        this.exerciseId = exerciseId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public void setQuestionIndex(int questionIndex) {
        this.questionIndex = questionIndex;
    }

    public void setTrainType(String trainType) {
        this.trainType = trainType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setResblockId(String resblockId) {
        this.resblockId = resblockId;
    }

    public void setSelectLabel(SelectLabelDTO selectLabel) {
        this.selectLabel = selectLabel;
    }

    public void setFeedbackText(String feedbackText) {
        this.feedbackText = feedbackText;
    }

    /** The label group of the score and the options the user ticked. */
    public static class SelectLabelDTO implements Serializable {
        private String labelGroup;
        private List<OptionsDTO> options;

        public void setLabelGroup(String labelGroup) {
            this.labelGroup = labelGroup;
        }

        public void setOptions(List<OptionsDTO> options) {
            this.options = options;
        }

        /**
         * Mirrors the id, text and type of the score's FeedbackLabelDTO options but has no check
         * flag, so which options were ticked is told only by which ones are in the list.
         */
        public static class OptionsDTO implements Serializable {
            private int id;
            private String text;
            private String type;

            public void setId(int id) {
                this.id = id;
            }

            public void setText(String text) {
                this.text = text;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
