package com.cydetec.common.vr.base;

/**
 * Rules of the VR SDK.
 */
public class VrLogic {
}
