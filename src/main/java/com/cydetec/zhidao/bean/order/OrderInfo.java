/*
 * Read-only order data: no field has a setter, so the values stay as built. Amounts are doubles,
 * while the coupons in ticketUseInfoList carry BigDecimal values. The payment sits in the nested
 * OrderPaymentV1, which can be null. orderState and orderType are bare ints, and nothing here
 * checks them against the values listed in the comments.
 */
package com.cydetec.zhidao.bean.order;

import java.io.Serializable;
import java.util.List;

/**
 * An order of the user: its product (name and cover), the amounts, when it was made and its state
 * (-1 awaiting payment, 0 cancelled, 1 signed up, -2 paid, -3 refunded, 2 in review, 3 refused),
 * and for the detail page its course, lecture code, payment and the coupons it used.
 */
public class OrderInfo implements Serializable {
    private long id;
    private String productName;
    private String productCoverUrl;
    /**
     * totalAmount and payAmount are separate doubles; nothing here derives one from the other, for
     * example by taking the coupons off the total.
     */
    private double totalAmount;
    private double payAmount;
    private long ctime;
    private int orderState;
    private String productId;
    private int orderType;
    private String address;
    private long beginDate;
    private String lectureCode;
    /**
     * canCancel is a field of its own and is not worked out from orderState here, so the two can
     * disagree.
     */
    private boolean canCancel;
    private String currentOrderState;
    private OrderPaymentV1 orderPaymentV1;
    private List<DisCouponInfo> ticketUseInfoList;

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

    public String getProductId() {
        return productId;
    }

    /** 1 offline course, 2 video course, 3 live course. */
    public int getOrderType() {
        return orderType;
    }

    public String getAddress() {
        return address;
    }

    public long getBeginDate() {
        return beginDate;
    }

    public String getLectureCode() {
        return lectureCode;
    }

    public boolean isCanCancel() {
        return canCancel;
    }

    /** The reason sent with a cancel of the order in its present state. */
    public String getCurrentOrderState() {
        return currentOrderState;
    }

    public OrderPaymentV1 getOrderPaymentV1() {
        return orderPaymentV1;
    }

    /** The coupons that the order used. */
    public List<DisCouponInfo> getTicketUseInfoList() {
        // Can be null as well as empty; nothing here replaces a null with an empty list.
        return ticketUseInfoList;
    }

    /** The order's payment: its pay id in the pay center, the payment's number and how it was paid. */
    public static class OrderPaymentV1 implements Serializable {
        private String payuuid;
        private String thirdNo;
        private String payMethoStr;

        public String getPayuuid() {
            return payuuid;
        }

        public String getThirdNo() {
            return thirdNo;
        }

        public String getPayMethoStr() {
            return payMethoStr;
        }
    }
}
