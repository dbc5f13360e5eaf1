/*
 * Plain holder whose public string fields are filled through one of three constructors, depending
 * on whether the SDK supplied its own code and message.
 */
package com.cydetec.common.vr.rtc;

/**
 * Detail of an RTC error, sent to the page as errorJson: the module's own code (50 signing
 * refused, 51 no identifier, 52 no signature, 53 signing failed, 54 SDK error, 55 no SDK,
 * 56 wrong state), and the SDK's code and message.
 */
public class ErrorMsgBean {
    public String code;
    public String sdkCode;
    public String sdkMsg;

    public ErrorMsgBean() {
    }

    /**
     * For the module's own errors, which carry no SDK code or message.
     */
    public ErrorMsgBean(String code) {
        this.code = code;
    }

    public ErrorMsgBean(String code, String sdkCode, String sdkMsg) {
        this.code = code;
        this.sdkCode = sdkCode;
        this.sdkMsg = sdkMsg;
    }
}
