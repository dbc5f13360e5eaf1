// Stand-in for Huawei push's token response: its return code (0 = the token comes by broadcast).
package com.huawei.hms.support.api.entity.push;

public class TokenResp {
    private final int retCode;

    public TokenResp(int retCode) {
        this.retCode = retCode;
    }

    public int getRetCode() {
        return retCode;
    }
}
