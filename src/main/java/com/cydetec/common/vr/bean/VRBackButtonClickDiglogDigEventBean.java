/*
 * Pairs the negative and positive button events, one for each button of a ClosePageConfigBean
 * dialog; the constructor accepts null for either.
 */
package com.cydetec.common.vr.bean;

/**
 * The events to report for the two buttons of a VR page's leave dialog.
 */
public class VRBackButtonClickDiglogDigEventBean {
    public VRDigEventBean negative;
    public VRDigEventBean positive;

    public VRBackButtonClickDiglogDigEventBean(VRDigEventBean negative, VRDigEventBean positive) {
        this.negative = negative;
        this.positive = positive;
    }
}
