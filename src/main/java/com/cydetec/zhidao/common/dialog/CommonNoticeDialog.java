/*
 * Shows a centered, cancelable notice dialog describing one coupon. The constructor inflates
 * dialog_common_notice and passes the coupon to init. init assembles numbered lines from the
 * coupon's summary and usage fields, an optional product line and two fixed notice items, then
 * grays a bracketed part of the product line. Both the close icon and the confirm label only
 * dismiss the dialog.
 */
package com.cydetec.zhidao.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.user.AppCustomerCouponV1;

/**
 * 优惠券公告弹窗展示
 */

public class CommonNoticeDialog extends Dialog implements View.OnClickListener {
    private TextView tvTitle, tvContent, tvConfirm;
    private ImageView imgClose;
    /**
     * Holds the fixed items 3 and 4, while items 1 and 2 and the optional product line are built
     * in init, so renumbering means changing both places.
     */
    private String noticeStr = "3、每个商品最多使用一张优惠券\n" +
            "4、在参与活动过程中，如发现违规行为（违规行为包括但不限于恶意批量注册、无效手机、虚假信息等）将封停账号，并撤销获得相关赠品";

    public CommonNoticeDialog(@NonNull Context context, AppCustomerCouponV1 coupon) {
        super(context, R.style.CoomonDialogTheme);
        setContentView(R.layout.dialog_common_notice);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        setCancelable(true);
        init(coupon);
    }

    /**
     * coupon must not be null, because its getters are called without a check.
     */
    private void init(AppCustomerCouponV1 coupon) {
        tvTitle = findViewById(R.id.tv_pop_title);
        tvContent = (TextView) findViewById(R.id.tv_pop_message);
        tvConfirm = (TextView) findViewById(R.id.tv_pop_confirm);
        imgClose = findViewById(R.id.img_close);
        // Lets the content TextView scroll when the text is taller than the view.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        StringBuilder productBuilder = new StringBuilder("");
        if (!TextUtils.isEmpty(coupon.getProductInfo())) {
            productBuilder.append(coupon.getProductInfo()).append("\n");
        }
        StringBuilder detailBuilder = new StringBuilder();
        detailBuilder.append("1、").append(coupon.getDiscountDetailSummary()).append("\n")
                .append("2、").append(coupon.getUsedObjectDetail()).append("\n");
        // Records where the product line starts in the final text, because the span bounds are
        // found inside productBuilder and must be shifted by this offset. Example: if items 1 and
        // 2 take 30 characters and the product line is A(B)\n, then open is 1 and close is 3. The
        // span then covers offsets 31 up to but not including 34, which is exactly (B).
        int productStart = detailBuilder.length();
        detailBuilder.append(productBuilder).append(noticeStr);
        if (TextUtils.isEmpty(coupon.getProductInfo())) {
            tvContent.setText(detailBuilder);
        } else {
            SpannableString spannableString = new SpannableString(detailBuilder);
            // Grays the product line's text from its first '(' through the following ')'; without
            // them the text is shown without the gray span.
            int open = productBuilder.indexOf("(");
            int close = open < 0 ? -1 : productBuilder.indexOf(")", open);
            if (open >= 0 && close >= 0) {
                spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.grey_9a9a9a)), productStart + open, productStart + close + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvContent.setText(spannableString);
        }
        tvConfirm.setOnClickListener(this);
        imgClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                dismiss();
                break;
            case R.id.tv_pop_confirm:
                dismiss();
                break;
            default:
                break;
        }
    }
}
