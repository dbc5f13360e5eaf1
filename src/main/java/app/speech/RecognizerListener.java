/*
 * Routes a finished registration by its result code in onStart: 0 calls nothing, below 0 reaches
 * onRegisterError and above 0 reaches onRegisterFailed. VprResult is passed where a
 * RecognitionResult is taken, so it is one.
 */
package app.speech;

import model.VprResult;
import speechresult.RecognitionResult;

/**
 * Hears how a voice print registration (VprManager.register) ends. RegisterVPRActivity reports every outcome
 * through onStart (code 0 = registered) and the user's leaving through onStop; a registration that fails on the
 * device (code below 0) reaches onRegisterError, one that the speech service refuses onRegisterFailed.
 */
public interface RecognizerListener {

    default void onStart(VprResult result) {
        // A null result throws here, so callers must pass one.
        if (result.code < 0) {
            onRegisterError(result);
        } else if (result.code != 0) {
            onRegisterFailed(result);
        }
    }

    default void onStop(VprResult result) {
    }

    void onRegisterError(RecognitionResult result);

    void onRegisterFailed(RecognitionResult result);
}
