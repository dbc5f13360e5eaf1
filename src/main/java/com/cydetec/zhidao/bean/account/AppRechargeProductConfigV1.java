/*
 * Getter-only serializable record; the price is kept as a string as sent, so arithmetic needs
 * parsing first, and id stays 0 when missing.
 */
package com.cydetec.zhidao.bean.account;

import java.io.Serializable;

/** A recharge (or reward) product: its id, name and price. */
public class AppRechargeProductConfigV1 implements Serializable {
    private int id;
    private String productName;
    private String productPrice;

    public int getId() {
        return id;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }
}
