/*
 * Holds relative endpoint paths for log upload, device-info collection, scheme-URL lookup and
 * common-page lookup, as mutable public statics.
 */
package com.renrevio.walletsdk.common.net;

public class IWalletConstantsUrl {

    public static String COLLECT_URL = "/ewalletlog/log/signCollect";//上传日志

    public static String WALLET_COLLECT_DEVICE_INFO_URL = "/ewallet/v2/data/collectDeviceInfo";//把设备信息和收集到的信息传给服务端
    public static String WALLET_SCHEME_URL = "/ewallet/v2/main/getSchemeUrls";//scheme url
    public static String NORMALPAGE = "/ewallet/v2/main/getInitUrls";//获取常用页面
}
