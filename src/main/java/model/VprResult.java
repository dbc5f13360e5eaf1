/*
 * Adds only constructors to RecognitionResult. The code-only constructor leaves the message null.
 */
package model;

import speechresult.RecognitionResult;

/**
 * A voice print registration's outcome as RegisterVPRActivity reports it to its listener.
 */
public class VprResult extends RecognitionResult {

    public VprResult(int code) {
        super(code, null);
    }

    public VprResult(int code, String message) {
        super(code, message);
    }
}
