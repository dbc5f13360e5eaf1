/*
 * Centered notice dialog that shows a coupon's usage rules as scrollable text and closes from its
 * confirm button or close icon. The constructor calls initViews(1), which inflates the layout and
 * shows the text area rather than the input. bindRules then fills the title and numbered rules
 * from the coupon and inserts the optional product line between rules 2 and 3.
 */
package app.dialog3;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.user.AppCustomerCouponV1;

/**
 * 弹框
 */
public class NoticeDialog extends SafeDialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    private TextView title;
    private TextView content;
    private TextView confirmView;
    private EditText input;
    private ImageView closeView;

    /**
     * coupon must be non-null, because bindRules calls its getters directly.
     */
    public NoticeDialog(Context context, AppCustomerCouponV1 coupon) {
        super(context, R.style.CommonDialogTheme);
        initViews(1);
        bindRules(coupon);
    }

    private void bindRules(AppCustomerCouponV1 coupon) {
        title.setText("优惠券使用细则");
        // Lets the message scroll inside its TextView when the rules are taller than the view.
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        StringBuilder productsBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(coupon.getProductInfo())) {
            productsBuilder.append(coupon.getProductInfo()).append("\n");
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("1、").append(coupon.getDiscountDetailSummary()).append("\n")
                .append("2、").append(coupon.getUsedObjectDetail()).append("\n");
        // The offset where the product text begins in the full text, so that indexes found in
        // productsBuilder can be shifted to positions in the whole string.
        int productStart = stringBuilder.length();
        stringBuilder.append(productsBuilder)
                .append("3、每个商品最多使用一张优惠券\n")
                .append("4、在参与活动过程中，如发现违规行为（违规行为包括但不限于恶意批量注册、无效手机、虚假信息等）将封停账号，并撤销获得相关赠品");
        if (TextUtils.isEmpty(coupon.getProductInfo())) {
            content.setText(stringBuilder);
        } else {
            // Grays the product line's text from its first '(' through the following ')'. If
            // either is missing, the text is shown without the gray span.
            SpannableString spanableContent = new SpannableString(stringBuilder);
            // Example: with productStart 40 and a product line "Tea (x2)\n", open is 4 and close
            // is 7. The span then runs from 44 up to 48 exclusive, covering "(x2)".
            int open = productsBuilder.indexOf("(");
            int close = open < 0 ? -1 : productsBuilder.indexOf(")", open);
            if (open >= 0 && close >= 0) {
                spanableContent.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.grey_9a9a9a)),
                        productStart + open,
                        productStart + close + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            content.setText(spanableContent);
        }
    }

    /**
     * @param contentType 显示类型
     *                    1 -> content
     *                    2 -> EditText
     */
    private void initViews(int contentType) {
        setContentView(R.layout.dialog_common_notice);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        // The back key closes the dialog.
        setCancelable(true);
        setOnDismissListener(this);
        title = findViewById(R.id.tv_pop_title);
        content = findViewById(R.id.tv_pop_message);
        input = findViewById(R.id.et_pop_message);
        confirmView = findViewById(R.id.tv_pop_confirm);
        closeView = findViewById(R.id.img_close);
        confirmView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        // Any value other than 1 or 2 leaves both views as the layout declares them.
        switch (contentType) {
            case 2:
                content.setVisibility(View.GONE);
                input.setVisibility(View.VISIBLE);
                break;
            case 1:
                content.setVisibility(View.VISIBLE);
                input.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onClick(View v) {
        // The close icon and the confirm button both only dismiss; nothing is reported to callers.
        if (v.getId() == R.id.img_close) {
            dismiss();
        } else if (v.getId() == R.id.tv_pop_confirm) {
            dismiss();
        }
    }
}
