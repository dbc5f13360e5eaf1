package com.cydetec.common.vr.webview;

/**
 * The VR page screen.
 */
public class VrWebviewActivity {
}
