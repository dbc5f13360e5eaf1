/*
 * Formats a phone number while it is typed into groups of 3, 4 and 4 digits separated by spaces,
 * e.g. "13812345678" becomes "138 1234 5678". onTextChanged rebuilds the spaced text and moves the
 * cursor. afterTextChanged removes a space left at the end after a deletion and then calls the
 * subclass's afterTextChanged() hook. oldLen, recorded in beforeTextChanged, lets afterTextChanged
 * tell a deletion from an insertion.
 */
package com.cydetec.zhidao.module.account.interfaces;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public abstract class PhoneTextWatcher implements TextWatcher, ITextWatcher {
    private int oldLen = 0;

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.oldLen = s.length();
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int temp = start + 1;
        if (!(s == null || s.length() == 0)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                // Other spaces are dropped, but characters at input positions 3, 8 and 9 are
                // copied even when they are spaces; a space is inserted before a character that
                // lands at builder index 3 or 8.
                if (i == 3 || i == 9 || i == 8 || s.charAt(i) != ' ') {
                    sb.append(s.charAt(i));
                    if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                        sb.insert(sb.length() - 1, ' ');
                    }
                }
            }
            // setText re-enters this watcher; the recursion stops once the text already equals its
            // formatted form.
            if (!sb.toString().equals(s.toString())) {
                // When the edit position falls on a formatting space, an insertion moves the
                // cursor past it; a deletion instead steps the cursor back one.
                if (start < sb.length() && sb.charAt(start) == ' ') {
                    if (before == 0) {
                        temp++;
                    } else {
                        getEditText().setText(sb.subSequence(0, sb.length() - 1));
                        temp--;
                    }
                } else if (before == 1) {
                    temp--;
                }
                getEditText().setText(sb.toString());
                // Clamped because temp can run past the end of the rebuilt text.
                getEditText().setSelection(Math.min(temp, sb.length()));
            }
        }
    }

    public void afterTextChanged(Editable s) {
        // Runs only when the text got shorter and ends with a space. For example, deleting the "5"
        // from "138 1234 5" leaves "138 1234 "; the last space is at index 8, so the text is cut
        // to "138 1234" and the cursor is set to 8.
        if (s.length() < this.oldLen && s.toString().endsWith(" ")) {
            int index = s.toString().lastIndexOf(32) - 1;
            getEditText().setText(s.toString().substring(0, index + 1));
            getEditText().setSelection(index + 1);
        }
        afterTextChanged();
    }
}
