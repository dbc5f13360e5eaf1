/*
 * Callback that receives the details when the login is reported invalid.
 */
package com.cydetec.sdk.cmq.itf;

import com.cydetec.sdk.cmq.bean.LoginInvalidInfo;

public interface LoginSignatureListener {
    void loginInvalid(LoginInvalidInfo invalidInfo);
}
