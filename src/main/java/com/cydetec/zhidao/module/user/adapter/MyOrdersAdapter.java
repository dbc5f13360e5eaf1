/*
 * Binds each OrderInfo to one row of an order list built on CommonAdapter. getView gets a holder
 * for the possibly recycled row view and hands it to initViews. initViews writes the creation
 * time, title, total, state label, paid or payable amount, cover image and divider. It also
 * installs a tap handler that opens the order detail route with the order id. Because rows are
 * reused, the pay-now and divider views get their visibility set on each bind rather than only
 * when they change.
 */
package com.cydetec.zhidao.module.user.adapter;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.bean.order.OrderInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.image.ZDImagePathRuleCreator;
import com.cydetec.zhidao.common.util.StringUtil;
import com.cydetec.zhidao.common.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MyOrdersAdapter extends CommonAdapter<OrderInfo> {

    public MyOrdersAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OrderInfo orderInfo = getItem(position);
        // ViewHolder.get receives convertView so an existing row view can be reused; the returned
        // holder's convert view is what the list shows.
        ViewHolder holder = ViewHolder.get(context,
                convertView, parent, R.layout.layout_user_my_orders_item);
        initViews(holder, position, orderInfo);
        return holder.getConvertView();
    }

    private void initViews(ViewHolder holder, int position, final OrderInfo orderInfo) {
        TextView orderIdText = holder.getView(R.id.text_order_id);
        TextView orderCreatedTimeText = holder.getView(R.id.text_order_created_time);
        TextView orderStateText = holder.getView(R.id.text_order_state);
        ImageView orderImage = holder.getView(R.id.image_order);
        TextView orderTitleText = holder.getView(R.id.text_order_title);
        TextView orderPayAmountText = holder.getView(R.id.text_order_payamount);
        TextView orderTotalAmountText = holder.getView(R.id.text_order_totalamount);
        View lineV = holder.getView(R.id.line_divider);
        TextView payNowText = holder.getView(R.id.pay_now_tv);
        // A new formatter is built on each bind in the device locale: year.month.day, two spaces,
        // then 24-hour time with seconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd  HH:mm:ss", Locale.getDefault());
        orderCreatedTimeText.setText(TimeUtils.milliseconds2String(orderInfo.getCtime(), format));
        orderTitleText.setText(orderInfo.getProductName());
        // Only a strictly positive total is shown as a yuan price through convert2Decimal; a zero
        // or negative total shows the free label instead.
        if (orderInfo.getTotalAmount() > 0) {
            orderTotalAmountText.setText(" ¥ " + StringUtil.convert2Decimal(orderInfo.getTotalAmount()));
        } else {
            orderTotalAmountText.setText("免费");
        }
        // The divider is reset to visible on every bind and hidden further down only for the last
        // row, so a recycled former last row gets its divider back.
        lineV.setVisibility(View.VISIBLE);
        // -1: awaiting payment
        if(orderInfo.getOrderState() == -1) {
            payNowText.setVisibility(View.VISIBLE);
        } else {
            payNowText.setVisibility(View.GONE);
        }

        // Stays empty for a state code that no case matches, so the amount then appears without a
        // prefix; the default case also leaves the state label's text and colour untouched.
        String prePayStr = "";
        // Each listed code sets both a colour and a label; -1 alone uses the payable prefix, and
        // every other listed code uses the paid prefix. Example: code 2 gives the yellow
        // pending-review label, and the pay amount is shown after the paid prefix.
        switch (orderInfo.getOrderState()) {
            case 3:
                orderStateText.setTextColor(ContextCompat.getColor(context,R.color.yellow_f3b43a));
                orderStateText.setText("审核未通过");
                prePayStr = "实付：¥ ";
                break;
            case 2:
                orderStateText.setTextColor(ContextCompat.getColor(context,R.color.yellow_f3b43a));
                orderStateText.setText("待审核");
                prePayStr = "实付：¥ ";
                break;
            case -1:
                orderStateText.setTextColor(ContextCompat.getColor(context,R.color.blue_0f88ee));
                orderStateText.setText("待支付");
                prePayStr = "应付：¥ ";
                break;
            case -2:
                orderStateText.setTextColor(ContextCompat.getColor(context,R.color.blue_0f88ee));
                orderStateText.setText("已支付");
                prePayStr = "实付：¥ ";
                break;
            case 0:
                orderStateText.setTextColor(ContextCompat.getColor(context,R.color.grey_9e9e9e));
                orderStateText.setText("订单已取消");
                prePayStr = "实付：¥ ";
                break;
            case -3:
                orderStateText.setTextColor(ContextCompat.getColor(context,R.color.blue_0f88ee));
                orderStateText.setText("已退款");
                prePayStr = "实付：¥ ";
                break;
            case 1:
                orderStateText.setTextColor(ContextCompat.getColor(context,R.color.blue_0f88ee));
                orderStateText.setText("报名成功");
                prePayStr = "实付：¥ ";
                break;
            default:
                break;
        }
        orderPayAmountText.setText(prePayStr+StringUtil.convert2Decimal(orderInfo.getPayAmount()));
        String coverUrl = orderInfo.getProductCoverUrl();
        // TextUtils.isEmpty covers both null and an empty string; in that case the placeholder is
        // set directly so a reused image view does not keep the previous order's cover.
        if (!TextUtils.isEmpty(coverUrl)) {
            // The stored cover address is rewritten by the image path rule creator to its MIDDLE
            // variant before loading, then loaded centre-cropped with a corner argument of 2 and
            // the placeholder drawable passed for both image slots.
            String url = ZDImagePathRuleCreator.getInstance().classOffline(ImagePathType.MIDDLE, coverUrl);
            ImageUtil.loadCenterCropWithRoundCorner(context, url, R.drawable.icon_placeholder, R.drawable.icon_placeholder, orderImage, 2);

        } else {
            orderImage.setImageResource(R.drawable.icon_placeholder);
        }

        // Compared with getCount() - 1, so a list with one row hides its only divider.
        if (position == getCount() - 1) {
            lineV.setVisibility(View.GONE);
        }

        // A new listener is set on each bind and captures this row's orderInfo, so a recycled view
        // navigates to the order it currently shows, using the clicked view's context.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.create("lianjialink://zhidao/order/detail")
                        .with("orderId", orderInfo.getId())
                        .navigate(view.getContext());
            }
        });
    }
}
