/*
 * Gives a watcher its EditText and a no-argument hook run after each edit.
 */
package com.cydetec.zhidao.module.account.interfaces;

import android.widget.EditText;

public interface ITextWatcher {
    void afterTextChanged();

    EditText getEditText();
}
