/*
 * Serializable response holder; the pay id is read through a getter, while the order number and
 * the token are public fields.
 */
package com.cydetec.zhidao.bean.account;

import java.io.Serializable;

/** A recharge order handed to the wallet's cashier: its pay id, order number and wallet token. */
public class AppChargeApplyV1 implements Serializable {
    private String payuuid;
    public String cashierOrderNo;
    public String token;

    public String getPayuuid() {
        return payuuid;
    }
}
