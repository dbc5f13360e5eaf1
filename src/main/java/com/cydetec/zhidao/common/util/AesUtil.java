/*
 * Converts between byte arrays and uppercase hex text, and runs AES encryption and decryption with
 * a key made from the raw bytes of a password string. encryptToHex and decryptHex chain these
 * steps (text to AES to hex, and back) and turn any failure into an empty string, while the
 * byte-level methods let exceptions through.
 */
package com.cydetec.zhidao.common.util;

import android.text.TextUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * @brief AES加密工具类。
 */
public class AesUtil {

    /**
     * byte数组转换为16进制
     * @param bytes 要处理的数据
     * @return 十六进制表示的字符串
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte aByte : bytes) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes 255 and prints as ff; a
            // one-digit result such as a for byte 10 is padded to 0a, so every byte takes exactly
            // two characters.
            String hexString = Integer.toHexString(aByte & 0xFF);
            if (hexString.length() == 1) {
                sb.append('0');
                sb.append(hexString);
            } else {
                sb.append(hexString);
            }
        }
        return sb.toString().toUpperCase();
    }

    /**
     * 通过AES算法对十六进制字符串进行解密
     * @param content 十六进制的字符串
     * @param pwd 密码
     */
    public static String decryptHex(String content, String pwd) {
        // Null or empty input returns an empty string without touching the cipher.
        if(TextUtils.isEmpty(content)){
            return "";
        }
        try{
            byte[] original = hexToBytes(content.getBytes());
            // An odd length, a non-hex character, a wrong key or bad padding all end in the catch
            // and give an empty string, the same result as empty input.
            return new String(aesDecrypt(original, pwd));
        }catch (Exception exception){
            return "";
        }

    }

    /**
     * AES算法解密byte数组
     * @param buffer 加密的数据
     * @param pwd 密码
     * @return 原始数据
     */
    public static byte[] aesDecrypt(byte[] buffer, String pwd) throws Exception {
        Cipher cipher = Cipher.getInstance("AES");
        // The password bytes are used as the AES key unchanged, so they must be 16, 24 or 32 bytes
        // long or init throws.
        SecretKeySpec spec = new SecretKeySpec(pwd.getBytes(),"AES");
        cipher.init(Cipher.DECRYPT_MODE, spec);
        return cipher.doFinal(buffer);
    }

    /**
     * 通过AES算法将一段字符串加密为16进制字符串
     * @param content 要加密的数据
     * @param pwd 密钥
     * @return 十六进制表示的字符串
     */
    public static String encryptToHex(String content, String pwd){
        if(TextUtils.isEmpty(content)){
            return "";
        }
        try{
            byte[] buffer = aesEncrypt(content.getBytes(), pwd);
            return bytesToHex(buffer);
        }catch (Exception exception){
            return "";
        }

    }

    /**
     * AES算法加密byte数组
     * @param buffer 要加密的原始数据
     * @param pwd 密码
     * @return 加密后的原始数据
     */
    public static byte[] aesEncrypt(byte[] buffer, String pwd) throws Exception{
        //得到cipher对象
        Cipher cipher = Cipher.getInstance("AES");
        //由密码创建密钥对象
        SecretKeySpec spec = new SecretKeySpec(pwd.getBytes(),"AES");
        //初始化
        cipher.init(Cipher.ENCRYPT_MODE, spec);
        //加密
        return cipher.doFinal(buffer);
    }

    /**
     * 将16进制数据转换为byte数组
     * @param buffer 要转换的buffer, 长度必须为偶数
     * @return 转换好的数组
     */
    public static byte[] hexToBytes(byte[] buffer){
        if (buffer.length % 2 != 0) {
            throw new IllegalArgumentException("长度不是偶数");
        }
        // Each pair of characters becomes one byte, e.g. "0A1F" gives {10, 31}; "FF" parses to 255
        // and the cast stores -1.
        byte ret[] = new byte[buffer.length /2];
        for (int i = 0; i< buffer.length; i+=2){
            String s = new String(buffer, i, 2);
            ret[i/2] = (byte) Integer.parseInt(s, 16);
        }
        return ret;
    }
}
