/*
 * Three public string fields with no accessors; callers read and write them directly, and each is
 * null until set.
 */
package com.cydetec.zhidao.bean.order;

import java.io.Serializable;

/**
 * An order for a course paid with money (OrderApiService.orderBuyFromMoney): its pay id, the
 * cashier's order number and the wallet token that opens the cashier.
 */
public class OrderCourseV2 implements Serializable {
    public String payuuid;
    public String cashierOrderNo;
    public String token;
}
