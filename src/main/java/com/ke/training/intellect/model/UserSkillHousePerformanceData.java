/*
 * A read-only score for one project-training answer, with FeedbackLabelDTO, Alert and Buttons
 * nested in it. The only writable member is the option's check flag, which the page toggles in
 * place, so the ticked state lives in this parsed object until an error correction is built from
 * it.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;
import java.util.List;

/**
 * The score of an answer in the CalneLio (project) training: the score, the labels the user may pick to say the
 * scoring was wrong (an error correction), and an alert that stops the exam with a message and buttons.
 */
public class UserSkillHousePerformanceData implements Serializable {
    /**
     * The score stays a string as sent; any parsing to a number is left to the caller.
     */
    private String score;
    private FeedbackLabelDTO feedbackLabel;
    /**
     * alert stays null when the reply has none, so callers test it before reading popUp or
     * buttons.
     */
    private Alert alert;

    public String getScore() {
        return score;
    }

    public FeedbackLabelDTO getFeedbackLabel() {
        return feedbackLabel;
    }

    public Alert getAlert() {
        return alert;
    }

    /** The labels of an error correction: a group and its options, which the page's check boxes tick. */
    public static class FeedbackLabelDTO implements Serializable {
        private String labelGroup;
        private List<OptionsDTO> options;

        public String getLabelGroup() {
            return labelGroup;
        }

        public List<OptionsDTO> getOptions() {
            return options;
        }

        public static class OptionsDTO implements Serializable {
            private int id;
            private String text;
            private String type;
            /**
             * check starts false for every option unless the reply sets it; setCheck is the only
             * setter in this class.
             */
            private boolean check;

            public int getId() {
                return id;
            }

            public String getText() {
                return text;
            }

            public String getType() {
                return type;
            }

            public boolean getCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }

    /** A message that the page shows in a dialog (popUp) with the buttons to go on. */
    public static class Alert implements Serializable {
        /**
         * popUp is primitive, so a missing flag reads false and no dialog is shown for it.
         */
        private boolean popUp;
        private String msg;
        private List<Buttons> buttons;

        public boolean isPopUp() {
            return popUp;
        }

        public String getMsg() {
            return msg;
        }

        public List<Buttons> getButtons() {
            return buttons;
        }
    }

    /** A button of an alert: its text and the type that the page acts on. */
    public static class Buttons implements Serializable {
        private String text;
        /**
         * A missing type reads 0; buttons keep the order of the reply's list.
         */
        private int type;

        public String getText() {
            return text;
        }

        public int getType() {
            return type;
        }
    }
}
