/*
 * Reformats typed digits into groups of 3, 4 and 4 separated by spaces. For example, "12345678901"
 * becomes "123 4567 8901". onTextChanged rebuilds the text and resets the text and cursor through
 * getEditText. afterTextChanged removes a trailing space left by a deletion and then calls
 * onTextUpdated.
 */
package input;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public abstract class GroupingTextWatcher implements TextWatcher, EditTextHolder {
    private int lastLength = 0;

    @Override
    public void afterTextChanged(Editable s) {
        // After a deletion that leaves a trailing space, for example "123 4" backspaced to "123 ",
        // the space is removed so the text becomes "123".
        if (s.length() < lastLength) {
            if (s.toString().endsWith(" ")) {
                int selectIndex = s.toString().lastIndexOf(" ") - 1;
                getEditText().setText(s.toString().substring(0, selectIndex + 1));
                getEditText().setSelection(selectIndex + 1);
            }
        }
        onTextUpdated();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lastLength = s.length();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s == null || s.length() == 0) return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            // Other spaces are dropped, but characters at indexes 3, 8 and 9 are always kept. A
            // space is inserted before the 4th and 9th built characters, which puts the separators
            // at 3 and 8.
            if (i == 3 || i == 9 || i == 8 || s.charAt(i) != ' ') {
                sb.append(s.charAt(i));
                if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                    sb.insert(sb.length() - 1, ' ');
                }
            }
        }
        if (!sb.toString().equals(s.toString())) {
            int index = start + 1;
            if (start < sb.length() && sb.charAt(start) == ' ') {
                if (before == 0) {
                    index++;
                } else {
                    getEditText().setText(sb.subSequence(0, sb.length() - 1));
                    index--;
                }
            } else {
                if (before == 1) {
                    index--;
                }
            }

            getEditText().setText(sb.toString());
            getEditText().setSelection(Math.min(index, sb.length()));
        }
    }
}
