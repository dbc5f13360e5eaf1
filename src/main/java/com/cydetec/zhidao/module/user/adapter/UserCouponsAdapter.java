/*
 * Shows a user's coupons in a list whose look depends on a couponType fixed at construction, and
 * tracks one selected coupon. getView reuses row views through ViewHolder, and initViews fills the
 * text fields, picks which status views show for the type, and sets the choose icon by comparing
 * the row's item with mSelectItem. Tapping the choose icon posts a CouponSelectEvent with the row
 * position and calls setSelectedPosition. That method records the position and item and calls
 * notifyDataSetChanged, so visible rows rebind and the tick moves. setCoupons, updateCoupons and
 * reset load data and clear the selection from outside.
 */
package com.cydetec.zhidao.module.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.user.AppCustomerCouponV1;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.common.dialog.CommonNoticeDialog;
import com.cydetec.zhidao.common.util.TimeUtils;
import com.cydetec.zhidao.event.CouponEvent;
import com.cydetec.zhidao.event.EventManager;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class UserCouponsAdapter extends CommonAdapter<AppCustomerCouponV1> {
    /**
     * The currently ticked item; rows compare against it by reference, not by position.
     */
    private AppCustomerCouponV1 mSelectItem;
    /**
     * -1 means nothing is selected; otherwise it holds the last position passed to
     * setSelectedPosition, even one past the end of the list.
     */
    private int selectedPos = -1;
    /**
     * Chooses the branch in initViews: values 1 to 4 each show or hide different status views, and
     * any other value leaves those views as inflated or recycled.
     */
    private int couponType;

    public UserCouponsAdapter(Context context, int couponType) {
        super(context);
        this.couponType = couponType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AppCustomerCouponV1 itemInfo = getItem(position);
        ViewHolder holder = ViewHolder.get(context,
                convertView, parent, R.layout.item_user_coupon);
        initViews(holder, itemInfo, position == getCount() - 1,position);
        return holder.getConvertView();
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * One formatter shared by all rows, giving the date only, without time.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

    private void initViews(ViewHolder holder, final AppCustomerCouponV1 itemInfo, boolean isLast, final int position) {
        TextView tvSummary = holder.getView(R.id.tv_coupon_summary);
        TextView tvAmount = holder.getView(R.id.tv_coupon_amount);
        TextView tvName = holder.getView(R.id.tv_coupon_name);
        TextView tvDate = holder.getView(R.id.tv_coupon_date);
        TextView tvUseLimit = holder.getView(R.id.tv_coupon_limit);
        ImageView imgCouponStatus = holder.getView(R.id.img_coupon_status);
        TextView tvExpiredTip = holder.getView(R.id.tv_coupon_expiredtag);
        TextView tvClickHistory = holder.getView(R.id.tv_click_history);
        ImageView cbCouponChoose = holder.getView(R.id.cb_coupon_choose);
        // The dialog gets the adapter's context and this row's coupon, captured as final so each
        // recycled row opens its own coupon.
        tvUseLimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonNoticeDialog dialog = new CommonNoticeDialog(UserCouponsAdapter.this.context, itemInfo);
                dialog.show();
            }
        });
        cbCouponChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries the type code 1 and the row position; the adapter's own
                // selection is then updated, which rebinds the list.
                EventManager.getInstance().poseEvent(new app.event.CouponSelectEvent(1, position));
                setSelectedPosition(position);
            }
        });
        tvAmount.setText(itemInfo.getAmount());
        tvSummary.setText(itemInfo.getDiscountSummary());
        tvName.setText(itemInfo.getCouponName());
        tvDate.setText("· 有效期"+TimeUtils.milliseconds2String(itemInfo.getExpireTime(), timeFormat));
        tvUseLimit.setText("· "+itemInfo.getUsedObjectSummary());
        switch (couponType) {
            case 1:
                tvExpiredTip.setVisibility(View.GONE);
                imgCouponStatus.setVisibility(View.GONE);
                tvClickHistory.setVisibility(View.GONE);
                // For type 1, only usable coupons offer the choose icon; unusable ones get a grey
                // amount and cannot be picked from the row.
                if (!itemInfo.isCanUse()) {
                    cbCouponChoose.setVisibility(View.GONE);
                    tvAmount.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                } else  {
                    cbCouponChoose.setVisibility(View.VISIBLE);
                    tvAmount.setTextColor(context.getResources().getColor(R.color.red_ef0101));
                }
                break;
            case 2:
                tvExpiredTip.setVisibility(View.GONE);
                imgCouponStatus.setVisibility(View.GONE);
                tvClickHistory.setVisibility(View.GONE);
                cbCouponChoose.setVisibility(View.GONE);
                tvAmount.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                break;
            case 3:
                imgCouponStatus.setVisibility(View.GONE);
                cbCouponChoose.setVisibility(View.GONE);
                long curTime = TimeUtils.getCurTimeMills();
                // show the expiry tag within two days of expiring
                if (itemInfo.getExpireTime() - curTime <= 172800000) {
                    tvExpiredTip.setVisibility(View.VISIBLE);
                } else {
                    tvExpiredTip.setVisibility(View.GONE);
                }
                break;
            case 4:
                tvExpiredTip.setVisibility(View.GONE);
                imgCouponStatus.setVisibility(View.VISIBLE);
                tvClickHistory.setVisibility(View.GONE);
                cbCouponChoose.setVisibility(View.GONE);
                // Status 1 is checked before the time, so a status-1 coupon gets the used stamp
                // even if it has also expired; otherwise the expired stamp appears only once the
                // current time is past the expiry time.
                if (itemInfo.getStatus()==1) {
                    imgCouponStatus.setImageResource(R.mipmap.icon_my_coupos_used);
                } else {
                    if (TimeUtils.getCurTimeMills() > itemInfo.getExpireTime()) {
                        imgCouponStatus.setImageResource(R.mipmap.icon_my_coupos_experised);
                    } else {
                        imgCouponStatus.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
        // Reference comparison: after the list is replaced with new object instances, no row
        // matches, even if selectedPos still holds the old position.
        if (mSelectItem == itemInfo) {
            cbCouponChoose.setImageResource(R.mipmap.icon_order_detail_discounted);
        } else {
            cbCouponChoose.setImageResource(R.mipmap.icon_order_detail_nodiscount);
        }
    }

    public void setSelectedPosition(int position) {
        selectedPos = position;
        // -1 clears the item; a position at or past getCount() updates selectedPos but keeps the
        // previous mSelectItem. notifyDataSetChanged runs in all three cases.
        if (selectedPos == -1) {
            mSelectItem = null;
        } else if (position < getCount()){
            mSelectItem = getItem(selectedPos);
        }
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPos;
    }

    /** The coupons handed over by the order page. */
    public void setCoupons(List<AppCustomerCouponV1> coupons) {
        // Goes through CommonAdapter.setDatas and does not touch selectedPos or mSelectItem, so
        // reset is needed if an earlier tick should not carry over.
        setDatas(coupons);
    }

    /** A page of coupons: the first page replaces the list, a later one is added to it. */
    public void updateCoupons(List<AppCustomerCouponV1> coupons, boolean replace) {
        // The replace flag is passed straight to setDatas, and the selection fields are likewise
        // left as they were.
        setDatas(coupons, replace);
    }

    /** Nothing chosen. */
    public void reset() {
        // Clears both selectedPos and mSelectItem through the -1 branch and refreshes the list.
        setSelectedPosition(-1);
    }
}
