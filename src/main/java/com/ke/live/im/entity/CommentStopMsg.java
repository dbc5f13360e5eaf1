/*
 * Two-level shape: type sits at the top level and result is nested inside body.
 */
package com.ke.live.im.entity;

/**
 * A custom message that ends the commenting of a pass task: type "commentEnd" and, in the body,
 * the task's result (the pass task status).
 */
public class CommentStopMsg {

    public String type;
    public Body body;

    public static class Body {
        public Integer result;
    }

    /** The result carried in the body, or null. */
    public Integer getResult() {
        // Returns null when the body is missing or holds no result, so callers must check before
        // unboxing.
        return body == null ? null : body.result;
    }
}
