/*
 * A mutable holder whose two public fields are set by the constructor.
 */
package speechresult;

/**
 * The outcome of a speech service request (a voice print registration): its code (0 = done, below 0 = on the
 * device, above 0 = the service's refusal) and message.
 */
public class RecognitionResult {
    public int code;
    public String message;

    public RecognitionResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
