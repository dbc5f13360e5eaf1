/*
 * Getter-only serializable record of one transaction; the amount and the creation time stay
 * strings exactly as sent, so formatting or number parsing falls to the caller.
 */
package com.cydetec.zhidao.bean.account;

import java.io.Serializable;

/** A line of the account's transactions: what it was, the amount and when. */
public class AppAccountActionV1 implements Serializable {
    private String accountActionContent;
    private String accountActionTotal;
    private String ctime;

    public String getAccountActionContent() {
        return accountActionContent;
    }

    public String getAccountActionTotal() {
        return accountActionTotal;
    }

    public String getCtime() {
        return ctime;
    }
}
