/*
 * Lets an input report a ready flag, have it set by callers, and be reset.
 */
package input;

public interface InputStateListener {
    boolean isReady();

    void setReady(boolean isReady);

    void reset();
}
