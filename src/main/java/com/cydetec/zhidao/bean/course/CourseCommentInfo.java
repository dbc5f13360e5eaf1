/*
 * Carries a score pair and a list of Star levels as public fields, with only enableComment behind
 * accessors.
 */
package com.cydetec.zhidao.bean.course;

import java.io.Serializable;
import java.util.List;

public class CourseCommentInfo implements Serializable {
    /**
     * score and myScore are public floats, read and written directly with no accessor or range
     * check; both default to 0.
     */
    public float score;
    public float myScore;
    public List<Star> stars;
    private boolean enableComment;

    public boolean isEnableComment() {
        return enableComment;
    }

    public void setEnableComment(boolean enableComment) {
        this.enableComment = enableComment;
    }

    public static class Star implements Serializable {
        public int level;
        public String show;
        /**
         * item holds the strings for one level; hasSuggent below just returns suggest, so the
         * field and the method always give the same value.
         */
        public List<String> item;
        public boolean suggest;

        /** Whether this level asks for a written suggestion. */
        public boolean hasSuggent() {
            return suggest;
        }
    }
}
