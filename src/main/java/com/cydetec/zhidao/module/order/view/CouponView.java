/*
 * Draws one coupon from a DisCouponInfo as a name, a content line and a price prefixed with the
 * yuan sign. Taps on its action button are reported to a single listener, with the CouponView
 * itself passed as the clicked view.
 */
package com.cydetec.zhidao.module.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.order.DisCouponInfo;

import app.share.TimeFormatter;

/**
 * 优惠券控件
 */
public class CouponView extends RelativeLayout {

    private TextView contentView;
    private TextView valuesView;
    private TextView nameView;

    private View.OnClickListener clickListener;

    public CouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // The layout is inflated into this view, so the findViewById calls below search only this
        // coupon's own children.
        this.inflate(context, R.layout.layout_order_confirm_coupon, this);

        nameView = this.findViewById(R.id.tv_coupon_name);
        contentView = this.findViewById(R.id.tv_coupon_content);
        valuesView = this.findViewById(R.id.tv_coupon_values);

        findViewById(R.id.tv_call_coupon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(CouponView.this);
                }
            }
        });

    }

    public void bindCoupon(DisCouponInfo coupon) {
        // A null coupon leaves the previously bound text in place.
        if (coupon == null) {
            return;
        }

        nameView.setText(coupon.getName());
        contentView.setText(coupon.getContent());
        // getValue must not be null here; its double value is formatted by
        // TimeFormatter.formatPrice and then prefixed with the yuan sign.
        valuesView.setText("￥" + TimeFormatter.formatPrice(coupon.getValue().doubleValue()));
    }

    public void setListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public CouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

}
