/*
 * Getter-only serializable holder; the picture stays base64 text, so it has to be decoded into
 * bytes before it can be shown.
 */
package com.cydetec.zhidao.bean.account;

import java.io.Serializable;

/** A picture captcha: its key and the picture as base64. */
public class CaptchaInfo implements Serializable {
    private String key;
    private String base64Data;

    public String getKey() {
        return key;
    }

    public String getBase64Data() {
        return base64Data;
    }
}
