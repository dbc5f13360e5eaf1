package com.cydetec.common.vr.rtc;

public class NetworkQualityCallback {
}
