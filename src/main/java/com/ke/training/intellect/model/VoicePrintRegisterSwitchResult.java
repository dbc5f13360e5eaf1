/*
 * Wraps the voice print switch reply; the nested Data holds the switch and the preview page.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;

/**
 * The answer of getRegisterVoicePrintSwitch: whether the scene asks the user to register a voice print, and the
 * page that tells what a voice print is used for.
 * The training server's envelope: code 0 is success, message the text otherwise.
 */
public class VoicePrintRegisterSwitchResult implements Serializable {
    public int code;
    public String message;
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        /**
         * registerSwitch is a boxed Boolean and can be null, so it must be tested before it is
         * treated as on or off, since unboxing null throws.
         */
        private Boolean registerSwitch;
        /**
         * previewUrl is only held as a string; nothing here opens or checks it.
         */
        private String previewUrl;

        public Boolean getRegisterSwitch() {
            return registerSwitch;
        }

        public String getPreviewUrl() {
            return previewUrl;
        }
    }
}
