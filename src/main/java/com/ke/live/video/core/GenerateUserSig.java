/*
 * Builds a signed, compressed ticket string for a user id entirely on the device. genTestUserSig
 * passes the fixed app id, a seven-day lifetime, no user buffer and the built-in key to
 * GenTLSSignature. That method records the fields in a JSON object and asks hmacsha256 to sign a
 * newline-joined text of the same values. It then adds the signature to the JSON, deflates the
 * JSON text and Base64-encodes it with a substituted alphabet. A signing failure yields an empty
 * string instead of a ticket.
 */
package com.ke.live.video.core;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * userSig生成器（本地测试用）
 * <p>
 * 根据 userId 等信息在本地生成 userSig（TLS票据）。密钥放在客户端里有泄露的风险。
 */
public class GenerateUserSig {


    public static final int SDKAPPID = 0;

    //仅供测试用，密钥放在客户端中有暴露的风险
    public static final String SECRETKEY = "";

    /**
     * 签名过期时间
     * <p>
     * 时间单位：秒
     * 默认时间：7 x 24 x 60 x 60 = 604800 = 7 天
     */
    private static final int EXPIRETIME = 7 * 24 * 60 * 60;

    /**
     * 计算签名
     *
     * @param sdkappid   应用的appId
     * @param identifier 用户id
     * @param expire     有效期，单位是秒
     * @param userbuf    默认空， 可用于扩展
     * @param priKeyContent 私钥明文
     */
    private static String GenTLSSignature(long sdkappid, String identifier, long expire, byte[] userbuf, String priKeyContent) {
        // Read the clock once, in seconds: the same value goes into TLS.time and into the signed
        // text, so a verifier rebuilding that text from the JSON gets a match.
        long currTime = System.currentTimeMillis() / 1000;
        JSONObject sigDoc = new JSONObject();
        try {
            sigDoc.put("TLS.ver", "2.0");
            sigDoc.put("TLS.identifier", identifier);
            sigDoc.put("TLS.sdkappid", sdkappid);
            sigDoc.put("TLS.expire", expire);
            sigDoc.put("TLS.time", currTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stays null when no buffer is given, which makes hmacsha256 leave out the userbuf line,
        // so the JSON and the signed text either both carry it or both lack it.
        String base64UserBuf = null;
        if (null != userbuf) {
            base64UserBuf = Base64.encodeToString(userbuf, Base64.NO_WRAP);
            try {
                sigDoc.put("TLS.userbuf", base64UserBuf);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String sig = hmacsha256(sdkappid, identifier, currTime, expire, priKeyContent, base64UserBuf);
        // hmacsha256 returns an empty string on an encoding, algorithm or key error, and the whole
        // ticket is then reported as empty.
        if (sig.length() == 0) {
            return "";
        }
        try {
            sigDoc.put("TLS.sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Deflater compressor = new Deflater();
        compressor.setInput(sigDoc.toString().getBytes(Charset.forName("UTF-8")));
        compressor.finish();
        byte[] buf = new byte[2048];
        int compressLen = compressor.deflate(buf);
        compressor.end();
        // compressLen is how many bytes the single deflate call wrote into buf, and only that
        // prefix is encoded.
        byte[] compressBytes = Arrays.copyOfRange(buf, 0, compressLen);
        return new String(base64EncodeUrl(compressBytes));
    }

    /**
     * Encodes standard Base64 with no line breaks, then swaps '+' for '*', '/' for '-' and '=' for
     * '_', one byte each, so the length is unchanged; for example "ab+/==" becomes "ab*-__".
     */
    private static byte[] base64EncodeUrl(byte[] input) {
        byte[] base64 = new String(Base64.encode(input, Base64.NO_WRAP)).getBytes();
        for (int i = 0; i < base64.length; ++i) {
            switch (base64[i]) {
                case '+':
                    base64[i] = '*';
                    break;
                case '/':
                    base64[i] = '-';
                    break;
                case '=':
                    base64[i] = '_';
                    break;
                default:
                    break;
            }
        }
        return base64;
    }

    /**
     * 本地生成 UserSig（签名）
     *
     * @param userId 用户名
     * @return UserSig（签名）
     */
    public static String genTestUserSig(String userId) {
        // A null user buffer means no TLS.userbuf field, and the lifetime sent is 604800 seconds.
        return GenTLSSignature(SDKAPPID, userId, EXPIRETIME, null, SECRETKEY);
    }

    private static String hmacsha256(long sdkappid, String identifier, long currTime, long expire, String priKeyContent,
                                     String base64UserBuf) {
        // Fields go in the fixed order identifier, sdkappid, time, expire and optional userbuf,
        // each as "key:value" ending in a newline; a verifier must rebuild exactly this text, so
        // order and format cannot change.
        String contentToBeSigned = "TLS.identifier:" + identifier + "\n"
                + "TLS.sdkappid:" + sdkappid + "\n"
                + "TLS.time:" + currTime + "\n"
                + "TLS.expire:" + expire + "\n";
        if (null != base64UserBuf) {
            contentToBeSigned += "TLS.userbuf:" + base64UserBuf + "\n";
        }
        try {
            byte[] byteKey = priKeyContent.getBytes("UTF-8");
            Mac hmac = Mac.getInstance("HmacSHA256");
            SecretKeySpec secretKey = new SecretKeySpec(byteKey, "HmacSHA256");
            hmac.init(secretKey);
            byte[] byteSig = hmac.doFinal(contentToBeSigned.getBytes("UTF-8"));
            // The 32-byte HMAC-SHA256 digest encodes to 44 Base64 characters, including one '='
            // pad, with no line breaks.
            return new String(Base64.encode(byteSig, Base64.NO_WRAP));
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException | InvalidKeyException e) {
            return "";
        }
    }
}
