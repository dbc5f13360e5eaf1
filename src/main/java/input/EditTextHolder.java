/*
 * Lets a text watcher reach the EditText it rewrites and notify its owner after each change.
 */
package input;

import android.widget.EditText;

public interface EditTextHolder {
    void onTextUpdated();

    EditText getEditText();
}
