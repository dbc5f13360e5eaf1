/*
 * Server errno values; CmqNetManager acts only on NOT_LOGIN and turns it into a login-invalid
 * event.
 */
package com.cydetec.sdk.cmq.net.api;

public interface CmqNetErrorCode {
    int SUCCESS = 0;
    int LONG_LINK_TOKEN_INALID = 10102;
    int NOT_LOGIN = 41201;//账户未登录
    int SIGNATURE_AUTH_FAILED = 41211;//签名错误
    int SIGNATURE_EXPIRED = 41212;//签名过期
    int USER_BLOCKED = 42501;//用户被kick
}
