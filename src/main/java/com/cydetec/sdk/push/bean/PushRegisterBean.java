/*
 * Pairs a registration value with the push method name, such as "getui", that produced it.
 */
package com.cydetec.sdk.push.bean;

public class PushRegisterBean {

    public String registerId;
    public String pushMethod;

    public PushRegisterBean(String registerId, String pushMethod) {
        this.registerId = registerId;
        this.pushMethod = pushMethod;
    }
}
