/*
 * Callback taking a single string, invoked through doAction.
 */
package com.cydetec.zhidao.module.account.interfaces;

public interface IDoSendCaptcha {
    void doAction(String str);
}
