/*
 * Read-only coupon data with no setters. value is a BigDecimal, so coupon amounts keep exact
 * decimal digits, unlike the double amounts of OrderInfo.
 */
package com.cydetec.zhidao.bean.order;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A discount coupon as the order pages show it: its name, what it is for and its value.
 */
public class DisCouponInfo implements Serializable {
    private String name;
    private String content;
    private BigDecimal value;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public BigDecimal getValue() {
        return value;
    }
}
