/*
 * Notified when the soft keyboard shows or hides, with its height.
 */
package app.ui.callback;

public interface KeyboardHeightListener {
    void onKeyboardChanged(boolean active, int keyboardHeight);
}
