/*
 * The values a normal-exam share poster shows, read-only: user name, avatar, exam name, score,
 * beyond and a QR-code url.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;

/** What the share poster of a normal exam shows. */
public class NormalExamShareInfoBean implements Serializable {
    private String userName;
    private String avatar;
    private String examName;
    /**
     * A plain int; no scaling happens here.
     */
    private int score;
    private int beyond;
    private String qrCodeUrl;

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getExamName() {
        return examName;
    }

    public int getScore() {
        return score;
    }

    public int getBeyond() {
        return beyond;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }
}
