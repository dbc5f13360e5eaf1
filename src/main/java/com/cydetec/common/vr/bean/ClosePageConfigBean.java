/*
 * Holds the three texts of a leave dialog, the message and the labels of its two buttons, all set
 * once by the constructor and left public for reading.
 */
package com.cydetec.common.vr.bean;

/**
 * The dialog that a VR page asks to show when the user leaves it (LJVRBackButtonClickConfig).
 */
public class ClosePageConfigBean {
    public String text;
    public String negativeBtnText;
    public String positiveBtnText;

    public ClosePageConfigBean(String text, String negativeBtnText, String positiveBtnText) {
        this.text = text;
        this.negativeBtnText = negativeBtnText;
        this.positiveBtnText = positiveBtnText;
    }
}
