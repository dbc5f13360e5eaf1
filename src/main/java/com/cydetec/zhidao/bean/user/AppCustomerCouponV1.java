/*
 * Read-only coupon record except for canUse, the only field with a setter, so that flag can change
 * after the coupon is built. amount is kept as a String and expireTime as a long.
 */
package com.cydetec.zhidao.bean.user;

import java.io.Serializable;

/**
 * A coupon of the user: amount, name, what it discounts and where it applies, when it expires,
 * its status (1 used) and whether it can be used on the order at hand.
 */
public class AppCustomerCouponV1 implements Serializable {
    private int customerCouponId;
    private String couponName;
    /**
     * amount is text, not a number, so any arithmetic on it needs parsing first.
     */
    private String amount;
    private String discountSummary;
    private String discountDetailSummary;
    private String usedObjectSummary;
    private String usedObjectDetail;
    private String productInfo;
    private long expireTime;
    private int status;
    /**
     * setCanUse changes only this object's flag; the list of an AppCourseCouponV1 it sits in stays
     * as it was.
     */
    private boolean canUse;

    public int getCustomerCouponId() {
        return customerCouponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getAmount() {
        return amount;
    }

    public String getDiscountSummary() {
        return discountSummary;
    }

    public String getDiscountDetailSummary() {
        return discountDetailSummary;
    }

    public String getUsedObjectSummary() {
        return usedObjectSummary;
    }

    public String getUsedObjectDetail() {
        return usedObjectDetail;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getStatus() {
        return status;
    }

    public boolean isCanUse() {
        return canUse;
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }
}
