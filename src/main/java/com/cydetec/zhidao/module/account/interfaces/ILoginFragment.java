/*
 * Contract for a login screen, with a login action and an enabled flag that can be read and set.
 */
package com.cydetec.zhidao.module.account.interfaces;

public interface ILoginFragment {
    boolean getLoginEnable();

    void login();

    void setLoginEnable(boolean z);
}
