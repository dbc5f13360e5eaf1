/*
 * Stand-in for Tencent Mars (long-link network SDK), whose servers cannot be had here. Only the members
 * the app calls. There is no long-link server: a task ends at once with a local error.
 */
package com.tencent.mars.app;

public class AppLogic {
    public interface ICallBack {
        String getAppFilePath();
        AccountInfo getAccountInfo();
        int getClientVersion();
        DeviceInfo getDeviceType();
    }

    public static class AccountInfo {
        public long uin;
        public String userName;

        public AccountInfo() {
        }

        public AccountInfo(long uin, String userName) {
            this.uin = uin;
            this.userName = userName;
        }
    }

    public static class DeviceInfo {
        public String devicename;
        public String devicetype;

        public DeviceInfo(String devicename, String devicetype) {
            this.devicename = devicename;
            this.devicetype = devicetype;
        }
    }

    private static ICallBack sCallBack;

    public static void setCallBack(ICallBack callBack) {
        sCallBack = callBack;
    }
}
