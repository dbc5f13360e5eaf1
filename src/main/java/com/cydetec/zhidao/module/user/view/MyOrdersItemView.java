/*
 * Renders one row of the order list. The constructor inflates the row layout into this vertical
 * LinearLayout and caches its child views. bindData then fills them from an OrderInfo and hands
 * the state label, amount prefix and cover image to two private helpers. Rows can be rebound, so
 * bindData resets the divider and the pay-now button each time, and hideBottomDivider only sticks
 * if it is called after bindData.
 */
package com.cydetec.zhidao.module.user.view;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.bean.order.OrderInfo;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.image.ZDImagePathRuleCreator;
import com.cydetec.zhidao.common.util.StringUtil;
import com.cydetec.zhidao.common.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 我的订单行
 */
public class MyOrdersItemView extends LinearLayout {

    /**
     * Child views looked up once in init. Every bind method writes to them, so init must run
     * before any of them is used.
     */
    TextView orderIdView;
    TextView orderCreatedTimeView;
    TextView orderStateView;
    ImageView orderImageView;
    TextView orderTitleView;
    TextView orderPayAmountView;
    TextView orderTotaAmountlView;
    View lineDivider;
    TextView orderPayNowTv;

    public MyOrdersItemView(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor delegates here with null attributes, so both setup steps run on
     * every construction path.
     */
    public MyOrdersItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initDefaultAttrs();
    }

    private void init(Context context) {

        inflate(context, R.layout.layout_user_my_orders_item, this);
        orderIdView = findViewById(R.id.text_order_id);
        orderCreatedTimeView = findViewById(R.id.text_order_created_time);
        orderStateView = findViewById(R.id.text_order_state);

        orderImageView = findViewById(R.id.image_order);
        orderTitleView = findViewById(R.id.text_order_title);
        orderPayAmountView = findViewById(R.id.text_order_payamount);
        orderTotaAmountlView = findViewById(R.id.text_order_totalamount);
        lineDivider = findViewById(R.id.line_divider);
        orderPayNowTv = findViewById(R.id.pay_now_tv);
    }

    private void initDefaultAttrs() {

        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundResource(R.drawable.selector_common_item);

    }

    public void bindData(OrderInfo orderInfo) {
        // Uses the device locale, with two spaces between the date part and the time part.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd  HH:mm:ss", Locale.getDefault());
        orderCreatedTimeView.setText(TimeUtils.milliseconds2String(orderInfo.getCtime(), sdf));

        orderTitleView.setText(orderInfo.getProductName());

        // Only a positive total shows a yen amount through convert2Decimal. A zero or negative
        // total shows the free label instead.
        if (orderInfo.getTotalAmount() > 0) {
            orderTotaAmountlView.setText(" ¥ " + StringUtil.convert2Decimal(orderInfo.getTotalAmount()));
        } else {
            orderTotaAmountlView.setText("免费");
        }

        // Reset on every bind because a divider hidden for an earlier order would otherwise stay
        // hidden on a reused row.
        lineDivider.setVisibility(View.VISIBLE);
        // The pay-now button shows only for state -1, the same state refreshOrderState labels as
        // awaiting payment.
        if (orderInfo.getOrderState() == -1) {
            orderPayNowTv.setVisibility(View.VISIBLE);
        } else {
            orderPayNowTv.setVisibility(View.GONE);

        }
        refreshOrderState(orderInfo);
        refreshOrderImage(orderInfo.getProductCoverUrl());

    }

    /**
     * Picks the label text, colour and pay-amount prefix for each state: blue for 1, -1, -2 and
     * -3, yellow for the review states 2 and 3, and grey for 0. Only -1 uses the amount-due
     * prefix; every other listed state uses the amount-paid prefix.
     */
    private void refreshOrderState(OrderInfo item) {

        int state = item.getOrderState();
        String prefix = "";
        switch (state) {
            case 1://报名成功
                orderStateView.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_0f88ee));
                orderStateView.setText("报名成功");
                prefix = "实付：¥ ";
                break;

            case -1://待支付
                orderStateView.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_0f88ee));
                orderStateView.setText("待支付");
                prefix = "应付：¥ ";
                break;

            case -2://已支付
                orderStateView.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_0f88ee));
                orderStateView.setText("已支付");
                prefix = "实付：¥ ";
                break;

            case -3://已退款
                orderStateView.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_0f88ee));
                orderStateView.setText("已退款");
                prefix = "实付：¥ ";
                break;

            case 2://待审核
                orderStateView.setTextColor(ContextCompat.getColor(getContext(), R.color.yellow_f3b43a));
                orderStateView.setText("待审核");
                prefix = "实付：¥ ";
                break;

            case 3://审核未通过
                orderStateView.setTextColor(ContextCompat.getColor(getContext(), R.color.yellow_f3b43a));
                orderStateView.setText("审核未通过");
                prefix = "实付：¥ ";
                break;

            case 0://订单取消
                orderStateView.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_9e9e9e));
                orderStateView.setText("订单已取消");
                prefix = "实付：¥ ";
                break;

            // An unlisted state leaves the previous label and colour in place and keeps the prefix
            // empty, so the amount appears with no prefix.
            default:

                break;
        }

        orderPayAmountView.setText(prefix + StringUtil.convert2Decimal(item.getPayAmount()));

    }

    /**
     * A null or empty URL shows the placeholder directly. Otherwise the URL is rewritten by
     * ZDImagePathRuleCreator for ImagePathType.MIDDLE and loaded center-cropped with rounded
     * corners, using the placeholder both while loading and on error.
     */
    private void refreshOrderImage(String url) {
        if (!TextUtils.isEmpty(url)) {

            String imagePathCurrent = ZDImagePathRuleCreator.getInstance()
                    .classOffline(ImagePathType.MIDDLE, url);
            ImageUtil.loadCenterCropWithRoundCorner(
                    getContext(), imagePathCurrent, R.drawable.icon_placeholder, R.drawable.icon_placeholder,
                    orderImageView, 2);

        } else {
            orderImageView.setImageResource(R.drawable.icon_placeholder);
        }
    }

    /**
     * Hides the divider for this row only until the next bindData, which makes it visible again.
     */
    public void hideBottomDivider() {
        lineDivider.setVisibility(View.GONE);
    }

}
