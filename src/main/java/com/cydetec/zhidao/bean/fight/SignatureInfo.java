/*
 * Holds a single read-only signature string; nothing here checks or changes it.
 */
package com.cydetec.zhidao.bean.fight;

import java.io.Serializable;

/** Signature for an upload. */
public class SignatureInfo implements Serializable {
    private String signature;

    public String getSignature() {
        return signature;
    }
}
