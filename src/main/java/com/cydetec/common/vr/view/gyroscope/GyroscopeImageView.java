package com.cydetec.common.vr.view.gyroscope;

/**
 * Cover picture that moves with the phone.
 */
public class GyroscopeImageView {
}
