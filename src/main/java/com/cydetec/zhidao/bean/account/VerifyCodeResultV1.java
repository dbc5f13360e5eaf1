/*
 * Both strings are public fields with no accessors, so any code can read or overwrite them
 * directly.
 */
package com.cydetec.zhidao.bean.account;

import java.io.Serializable;

/** The key of an SMS code sent for a check (account cancel), and the code as the server tells it (test builds). */
public class VerifyCodeResultV1 implements Serializable {
    public String key;
    public String verifyCode;
}
