/*
 * Plain mutable holder of an order's long id and its payuuid string, with no logic.
 */
package com.cydetec.zhidao.bean.order;

import java.io.Serializable;

public class OrderCourseV1 implements Serializable {
    /**
     * A long, like OrderInfo's id, so large order ids fit without overflow.
     */
    private long orderId;
    private String payuuid;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getPayuuid() {
        return payuuid;
    }

    public void setPayuuid(String payuuid) {
        this.payuuid = payuuid;
    }
}
