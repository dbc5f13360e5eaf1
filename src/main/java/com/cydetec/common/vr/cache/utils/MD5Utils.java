/*
 * Hashes a string with MD5 and writes the 16 digest bytes as 32 hex characters, in upper case by
 * default.
 */
package com.cydetec.common.vr.cache.utils;

import java.security.MessageDigest;

public class MD5Utils {

    public static String bytesToHex(byte[] bytes, boolean upper) {
        StringBuffer md5str = new StringBuffer();
        //把数组每一字节换成16进制连成md5字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];
            // Java bytes are signed, so adding 256 turns -1 into 255 (hex ff) and keeps each value
            // within 0..255.
            if (digital < 0) {
                digital += 256;
            }
            // Pads one-digit values, so 10 becomes 0a and each byte always gives exactly two
            // characters.
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        if (upper) {
            return md5str.toString().toUpperCase();
        } else {
            return md5str.toString().toLowerCase();
        }
    }

    public static String getMD5(String str) {
        return getMD5(str, true);
    }

    public static String getMD5(String str, boolean upper) {
        String retStr = "";
        // Any failure, including a null str, is printed and returns an empty string.
        // str.getBytes() uses the platform default charset.
        try {
            // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 计算后获得字节数组
            byte[] bytes = md.digest(str.getBytes());
            // 把数组每一字节换成16进制连成md5字符串
            retStr = bytesToHex(bytes, upper);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retStr;
    }
}
