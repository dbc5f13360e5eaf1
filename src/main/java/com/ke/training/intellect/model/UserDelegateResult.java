/*
 * Wraps the delegation reply; the nested Data holds the single accept flag.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;

/**
 * The answer of userDelegate: whether the client (the robot) accepted the agent's invitation to delegate.
 * The training server's envelope: code 0 is success, message the text otherwise.
 */
public class UserDelegateResult implements Serializable {
    public int code;
    public String message;
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        /**
         * The field keeps the reply's underscore spelling; a missing value reads false, which
         * means not accepted.
         */
        private boolean invite_cust;

        public boolean isInvite_cust() {
            return invite_cust;
        }
    }
}
