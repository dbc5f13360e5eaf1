/*
 * Holds two lists of AppCustomerCouponV1, canUse and notCanUse, with getters only; nothing here
 * moves a coupon between them or keeps the lists in line with each coupon's own canUse flag.
 */
package com.cydetec.zhidao.bean.user;

import java.io.Serializable;
import java.util.List;

/** The user's coupons for a course, split into those that can be used and those that can't. */
public class AppCourseCouponV1 implements Serializable {
    private List<AppCustomerCouponV1> canUse;
    private List<AppCustomerCouponV1> notCanUse;

    public List<AppCustomerCouponV1> getCanUse() {
        return canUse;
    }

    public List<AppCustomerCouponV1> getNotCanUse() {
        return notCanUse;
    }
}
