/*
 * Stand-in for Tencent Mars (long-link network SDK), whose servers cannot be had here. Only the members
 * the app calls. There is no long-link server: a task ends at once with a local error.
 */
package com.tencent.mars.sdt;

public class SdtLogic {
    public interface ICallBack {
        void reportSignalDetectResults(String resultsJson);
    }

    private static ICallBack sCallBack;

    public static void setCallBack(ICallBack callBack) {
        sCallBack = callBack;
    }
}
