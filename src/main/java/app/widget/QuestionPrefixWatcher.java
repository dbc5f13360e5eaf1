/*
 * A TextWatcher that tracks whether an input starts with the four-character question marker
 * "#提问#". For each edit the framework calls beforeTextChanged, onTextChanged and then
 * afterTextChanged. The first records wasPrefixed, the second records isPrefixed, and the third
 * compares the two. On gaining the marker it colours the first four characters and switches the
 * mode icons. On losing it, it switches the icons back and either deletes the leading characters
 * or removes the colour. It then enables the given view only when non-blank text follows the
 * marker.
 */
package app.widget;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import app.base2.AppGlobals;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.module.chat.discussion.view.ChatInputView;
import compat.ColorCompat;

/**
 * 添加提示语前缀的修饰和逻辑处理
 */
public class QuestionPrefixWatcher implements TextWatcher {

    private boolean isPrefixed;
    private boolean wasPrefixed;
    private TextView input;
    private ForegroundColorSpan highlightSpan;
    private ChatInputView inputView;

    public QuestionPrefixWatcher(TextView input, ChatInputView chatInputView) {
        this.input = input;
        this.inputView = chatInputView;
    }

    /**
     * One span object is created and reused, so removeSpan can find the exact instance that
     * setSpan attached.
     */
    private ForegroundColorSpan getHighlightSpan() {
        if(highlightSpan == null) {
            highlightSpan = new ForegroundColorSpan(ColorCompat.getColor(AppGlobals.getContext(),
                    R.color.blue_0f88ee));
        }
        return highlightSpan;
    }

    /**
     * 1、判断状态给编辑框添加提问高亮样式
     * 2、切换到普通消息状态，将提问文案内容清空
     * 3、根据内容是否为空设置按钮可用状态
     *
     * @param s
     */
    @Override
    public void afterTextChanged(Editable s) {
        String beforeText = s.toString();
        LogUtil.d("text_edit", "afterTextChanged s = " + beforeText);
        if (!wasPrefixed && isPrefixed) {
            //添加高亮
            s.setSpan(getHighlightSpan(), 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            inputView.updateModeIcons(true);
        }
        if (wasPrefixed && !isPrefixed) {
            inputView.updateModeIcons(false);
            // When only the closing '#' was removed, the rest of the marker is deleted too. For
            // example, "#提问#abc" with one backspace becomes "#提问abc", and deleting the first three
            // characters leaves "abc". That delete triggers the watcher again, so this pass
            // returns early.
            if(beforeText.startsWith("#提问")) {
                s.delete(0,3);
                return;
            } else {
                //清除高亮
                s.removeSpan(getHighlightSpan());
            }
        }
        // Drops the four marker characters before the blank check. For example, "#提问#  " leaves
        // "", so the view is disabled.
        beforeText = isPrefixed ? beforeText.substring(4).trim() : beforeText;
        if (TextUtils.isEmpty(beforeText.trim())) {
            input.setEnabled(false);
        } else {
            input.setEnabled(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        wasPrefixed = s.toString().startsWith("#提问#");
        LogUtil.d("text_edit", "beforeTextChanged s = " + s.toString() + ", start = " + start + ", count = " + count + ", after = " + after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LogUtil.d("text_edit", "onTextChanged s = " + s.toString() + ", start = " + start + ", before = " + before + ", count = " + count);
        isPrefixed = (s.toString()).startsWith("#提问#");
    }

}
