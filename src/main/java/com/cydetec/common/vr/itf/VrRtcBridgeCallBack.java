/*
 * Adds the setter for the host's RTC dependency and two nested callbacks through which the bridge
 * reaches the screen: one requests permissions, the other shows the explaining dialog and returns
 * the pressed button.
 */
package com.cydetec.common.vr.itf;

import com.cydetec.common.vr.webview.VrRtcDependency;

/**
 * Handles the VR page's RTC (voice room) actions through the host's VrRtcDependency.
 */
public interface VrRtcBridgeCallBack extends BaseVrBridgeCallback {

    void setVrRtcDependency(VrRtcDependency dependency);

    /** Asks the page's host for permissions, or shows why they are needed. */
    interface RequestPermissionsCallback {
        void doReqPermissions(String[] permissions, int requestCode);

        void showPermissionsDialog(String title, String message, PermissionDialogCallBack callBack);
    }

    /** Which button of the permission dialog was pressed. */
    interface PermissionDialogCallBack {
        void call(int which);
    }
}
