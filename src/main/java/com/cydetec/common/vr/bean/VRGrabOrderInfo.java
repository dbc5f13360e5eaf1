/*
 * One flag; a missing value reads as false, the default of a primitive boolean.
 */
package com.cydetec.common.vr.bean;

/**
 * Answer to taking a grab-order invitation: whether this user got it.
 */
public class VRGrabOrderInfo {
    public boolean success;
}
