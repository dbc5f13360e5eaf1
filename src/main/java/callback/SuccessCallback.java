/*
 * Callbacks for an operation's start and its successful completion.
 */
package callback;

public interface SuccessCallback {

    void onStart();

    void onSuccess();
}
