package app.common;

import android.text.InputFilter;
import android.text.Spanned;

import com.cydetec.common.ui.utils.ToastUtil;

/**
 * Only lets the edit field become a whole number within the bounds.
 */
public class AmountInputFilter implements InputFilter {

    private int max;
    private int min;

    public AmountInputFilter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            if (source != null && !source.toString().isEmpty() && (!source.toString().matches("[0-9]+"))) {
                ToastUtil.showToast("仅支持输入正整数");
            }
            // Builds the text the edit would produce; with max 500, "50" then "1" gives 501 and
            // is refused, while non-digit or too-long text fails parsing and is dropped too.
            String result = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            int input = Integer.parseInt(result);
            if (input > max) {
                ToastUtil.showToast("请输入" + max + "以内的金额");
            }
            if (isInRange(min, max, input))
                return null;

        } catch (NumberFormatException nfe) {
        }
        return "";
    }

    // accepts the bounds in either order
    private boolean isInRange(int min, int max, int source) {
        return max>min ? source >= min && source <= max : source >= max && source <= min;
    }
}
