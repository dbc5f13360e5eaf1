package com.cydetec.zhidao.bean.order;

import java.io.Serializable;

/**
 * The answer to a coupon code check (OrderApiService.verifyCoupon); its callers only pass it on.
 */
public class TicketVerifyResultInfo implements Serializable {
}
