/*
 * Lays out a fixed grid of five coupon views from a merged layout and passes a tap on any of them
 * to one listener as that coupon's index. initViews inflates the layout and registers each child
 * in index order. As a result, the list position, the index reported on a tap and the place in the
 * bound data all agree. bindCoupons then shows one child per coupon and hides the rest.
 */
package com.cydetec.zhidao.module.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.order.DisCouponInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 5个优惠券组成的优惠券列表控件
 */
public class CouponGridView extends RelativeLayout {

    private CouponClickListener listener;
    /**
     * Filled in order 0 to 4 by initViews; bindCoupons relies on entry i showing the i-th coupon
     * of the data.
     */
    ArrayList<CouponView> coupons = new ArrayList<>();

    public CouponGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void addCouponView(int resId, final int position) {
        CouponView coupon = this.findViewById(resId);
        coupon.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time rather than captured here, so
                // setListener may be called before or after the views are built.
                if (listener != null) {
                    listener.onCouponClick(position);
                }
            }
        });
        coupons.add(coupon);
    }

    private void initViews(Context context, AttributeSet attrs) {
        inflate(context, R.layout.merge_coupon_grid, this);

        coupons.clear();
        addCouponView(R.id.include_coupon_0, 0);
        addCouponView(R.id.include_coupon_1, 1);
        addCouponView(R.id.include_coupon_2, 2);
        addCouponView(R.id.include_coupon_3, 3);
        addCouponView(R.id.include_coupon_4, 4);

    }

    /**
     * 绑定优惠券列表，没有给值的优惠券将隐藏
     * @param disCouponInfos 需要绑定的优惠券列表
     */
    public void bindCoupons(List<DisCouponInfo> disCouponInfos) {
        // A null list leaves every coupon's visibility as it was, while an empty list hides all
        // five.
        if (disCouponInfos == null) {
            return;
        }

        for (CouponView coupon : coupons) {
            coupon.setVisibility(GONE);
        }

        // Callers must pass at most five coupons, since coupons.get(i) for a sixth entry is out of
        // range. With three coupons, children 0 to 2 are shown and 3 and 4 stay hidden.
        for (int i = 0; i < disCouponInfos.size(); i++) {
            CouponView coupon = coupons.get(i);
            coupon.setVisibility(VISIBLE);
            coupon.bindCoupon(disCouponInfos.get(i));
        }

    }

    public void setListener(CouponClickListener listener) {
        this.listener = listener;
    }

    public CouponGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public interface CouponClickListener {
        void onCouponClick(int pos);
    }
}
