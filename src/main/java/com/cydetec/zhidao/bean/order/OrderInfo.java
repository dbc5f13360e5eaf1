package com.cydetec.zhidao.bean.order;

import java.io.Serializable;

/**
 * An order of the user: its product (name and cover), the amounts, when it was made and its state
 * (-1 cancelled).
 */
public class OrderInfo implements Serializable {
    private long id;
    private String productName;
    private String productCoverUrl;
    private double totalAmount;
    private double payAmount;
    private long ctime;
    private int orderState;

    public long getId() {
        return id;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductCoverUrl() {
        return productCoverUrl;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public long getCtime() {
        return ctime;
    }

    public int getOrderState() {
        return orderState;
    }
}
