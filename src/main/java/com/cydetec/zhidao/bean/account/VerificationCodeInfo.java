/*
 * Wraps a single key string with no setter; it stays null until it is filled by reflection.
 */
package com.cydetec.zhidao.bean.account;

import java.io.Serializable;

/** The key that goes with an SMS code: the code is only accepted together with it. */
public class VerificationCodeInfo implements Serializable {
    private String key;

    public String getKey() {
        return key;
    }
}
