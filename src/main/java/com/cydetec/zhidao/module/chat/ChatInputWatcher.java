/*
 * Watches the chat input for the question prefix, STRING_CUT_QUESTION followed by "#". It notes in
 * beforeTextChanged and onTextChanged whether the text starts with the prefix before and after
 * each edit. afterTextChanged compares the two flags to enter or leave question mode, colour the
 * prefix and switch the ChatInputView's mode icons. After every edit it enables the send view only
 * when there is real text beyond the prefix.
 */
package com.cydetec.zhidao.module.chat;

import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.BaseApplicationLike;
import com.cydetec.zhidao.common.util.logutils.LogUtil;
import com.cydetec.zhidao.module.chat.discussion.view.ChatInputView;

public class ChatInputWatcher implements TextWatcher {
    public static final String STRING_CUT_QUESTION = "#提问";
    private boolean afterIsQuestion;
    private boolean beforeIsQuestion;
    private ForegroundColorSpan colorSpan;
    private ChatInputView chatInputView;
    private TextView sendTextView;

    public ChatInputWatcher(TextView sendTextView, ChatInputView chatInputView) {
        this.sendTextView = sendTextView;
        this.chatInputView = chatInputView;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.beforeIsQuestion = s.toString().startsWith(STRING_CUT_QUESTION + "#");
        LogUtil.log.d("text_edit", "beforeTextChanged s = " + s.toString() + ", start = " + start + ", count = " + count + ", after = " + after);
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LogUtil.log.d("text_edit", "onTextChanged s = " + s.toString() + ", start = " + start + ", before = " + before + ", count = " + count);
        this.afterIsQuestion = s.toString().startsWith(STRING_CUT_QUESTION + "#");
    }

    public void afterTextChanged(Editable s) {
        String str = s.toString();
        LogUtil.log.d("text_edit", "afterTextChanged s = " + str);
        if (!this.beforeIsQuestion && this.afterIsQuestion) {
            // Colours the whole prefix, including its trailing "#", with the shared span; 17 is
            // Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
            s.setSpan(getColorSpan(), 0, (STRING_CUT_QUESTION + "#").length(), 17);
            this.chatInputView.updateModeIcons(true);
        }
        if (this.beforeIsQuestion && !this.afterIsQuestion) {
            this.chatInputView.updateModeIcons(false);
            // When only the trailing "#" was deleted, e.g. "#提问#hi" becomes "#提问hi", the rest of
            // the prefix is deleted too, leaving "hi". That delete re-enters this watcher, which
            // then updates the send view, so this call returns early.
            if (str.startsWith(STRING_CUT_QUESTION)) {
                s.delete(0, STRING_CUT_QUESTION.length());
                return;
            } else {
                s.removeSpan(getColorSpan());
            }
        }
        // In question mode only the text after the prefix counts, so "#提问#   " leaves the send
        // view disabled.
        if (TextUtils.isEmpty((this.afterIsQuestion ? str.substring((STRING_CUT_QUESTION + "#").length()).trim() : str).trim())) {
            this.sendTextView.setEnabled(false);
        } else {
            this.sendTextView.setEnabled(true);
        }
    }

    /**
     * Reuses one span instance so that removeSpan in afterTextChanged removes the same object
     * setSpan attached.
     */
    private ForegroundColorSpan getColorSpan() {
        if (this.colorSpan == null) {
            this.colorSpan = new ForegroundColorSpan(ContextCompat.getColor(BaseApplicationLike.getApplicationContext(), R.color.blue_0f88ee));
        }
        return this.colorSpan;
    }
}
