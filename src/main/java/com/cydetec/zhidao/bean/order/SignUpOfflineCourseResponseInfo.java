/*
 * Read-only pair of fields with no setters. signStatus is a bare int with no constants here, and
 * orderId is 0 unless set.
 */
package com.cydetec.zhidao.bean.order;

import java.io.Serializable;

/**
 * The answer to an offline course sign-up: signStatus 1 signed up, 2 no places left, 3 an order
 * of the user is still open (orderId), 4 already signed up.
 */
public class SignUpOfflineCourseResponseInfo implements Serializable {

    private int signStatus;
    private long orderId;

    public int getSignStatus() {
        return signStatus;
    }

    public long getOrderId() {
        return orderId;
    }
}
