/*
 * Wraps the voice print status reply; the nested Data holds one flag.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;

/**
 * The answer of getRegisterVoicePrintCallBack: whether the user has registered a voice print.
 * The training server's envelope: code 0 is success, message the text otherwise.
 */
public class VoicePrintRegisterResult implements Serializable {
    public int code;
    public String message;
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        /**
         * isRegister is a boxed Boolean, so it can be null as well as true or false, and unboxing
         * a null throws NullPointerException.
         */
        private Boolean isRegister;

        public Boolean getIsRegister() {
            return isRegister;
        }
    }
}
