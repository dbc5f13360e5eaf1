/*
 * Gives four live states fixed codes 0 to 3 in declaration order, so each constant's status equals
 * its ordinal.
 */
package com.cydetec.zhidao.bean.discovery;

public enum LiveStatusEnum {
    before(0), ing(1), end(2), rePlay(3);

    private final int status;

    LiveStatusEnum(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
