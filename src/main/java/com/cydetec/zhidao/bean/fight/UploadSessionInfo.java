/*
 * A mutable holder with setters, so one upload step can store the signature and vodSessionKey and
 * a later step can read them. Both stay null until set.
 */
package com.cydetec.zhidao.bean.fight;

import java.io.Serializable;

/** Signature and session key carried between the upload steps. */
public class UploadSessionInfo implements Serializable {
    private String signature;
    private String vodSessionKey;

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getVodSessionKey() {
        return vodSessionKey;
    }

    public void setVodSessionKey(String vodSessionKey) {
        this.vodSessionKey = vodSessionKey;
    }
}
