package com.cydetec.zhidao.module.user.helper;

import android.text.InputFilter;
import android.text.Spanned;

import com.cydetec.zhidao.base.util.toast.ToastUtils;

/**
 * 获取输入框内容并限定输入范围
 */

public class InputMinMaxNumFilter implements InputFilter {

    private int min;
    private int max;

    public InputMinMaxNumFilter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // 仅支持输入正整数
            if (source != null && !source.toString().isEmpty() && !source.toString().matches("[0-9]+")) {
                ToastUtils.toast("仅支持输入正整数");
            }
            // The candidate is the text the edit would produce, with the new input in place of
            // the replaced range. Overflow past int range or non-digits land in the catch and the
            // input is rejected.
            String result = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            int input = Integer.parseInt(result);
            if (input > max) {
                ToastUtils.toast("请输入" + max + "以内的金额");
            }
            // Returning null keeps the input unchanged. Any out-of-range or unparsable value falls
            // through to the empty string, which drops the typed text.
            if (isInRange(min, max, input)) {
                return null;
            }
        } catch (NumberFormatException e) {
        }
        return "";

    }

    /**
     * 判断数字是否在内
     *
     * @param min
     * @param max
     * @param c
     * @return
     */
    private boolean isInRange(int min, int max, int c) {
        // Either argument order works, so (1, 100) and (100, 1) accept the same range.
        return max > min ? c >= min && c <= max : c >= max && c <= min;
    }
}
