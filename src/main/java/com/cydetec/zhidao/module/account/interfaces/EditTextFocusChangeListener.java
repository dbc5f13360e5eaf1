/*
 * When the EditText that the subclass supplies gains focus, moves the cursor to the end of any
 * non-empty text so typing continues after the existing input.
 */
package com.cydetec.zhidao.module.account.interfaces;

import android.view.View;
import android.widget.EditText;

public abstract class EditTextFocusChangeListener implements View.OnFocusChangeListener {
    public abstract EditText getEditText();

    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            int length = getEditText().getText().length();
            if (length > 0) {
                getEditText().setSelection(length);
            }
        }
    }
}
