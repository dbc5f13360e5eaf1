/*
 * Reduces TextWatcher's three callbacks to one: subclasses implement only the no-argument
 * onTextChanged.
 */
package input;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A text watcher that only wants to know that the text has changed.
 */
public abstract class TextChangeListener implements TextWatcher {

    public abstract void onTextChanged();

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Called from afterTextChanged, so the text already holds the edit; the two earlier
        // callbacks do nothing.
        onTextChanged();
    }
}
