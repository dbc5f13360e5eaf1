/*
 * Wraps RSA with PKCS#1 v1.5 padding. encrypt takes a Base64 X.509 public key, defaulting to
 * PUBLIC_KEY, and returns Base64 ciphertext; decrypt takes a Base64 PKCS#8 private key and Base64
 * input. Keys are parsed from their strings on every call. generateKeyPair makes 2048-bit pairs
 * whose encoded forms fit these parsers once Base64-encoded.
 */
package com.cydetec.common.utils.base;

import android.os.Build;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class DeviceInfoAUtils {

  /**
   * Base64 of an X.509 SubjectPublicKeyInfo, the form that stringToPublicKey expects.
   */
  public static final String PUBLIC_KEY =
      "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAghPUoqpqmoGRpA32IjoU"
          + "/0PykIRUs4zCMJ9i3FsZm88+My4+H/pwZXWjIiHU9PYKShpetBgHeFm7GtRmA9ciz0"
          + "CwX0GMTplcCBXYWFhx0wfrTVVPSR1wsVI4BXi/"
          + "/FVncIMNWr9TR+BrtY10+wof40r8wAswQC7Le+Gb26ZHIoQeEmvKUDZ3yPXWlad"
          + "fEpaisTnHK7Xl8izJEl/"
          + "tv05SqECSpJCb/e1NvqMert06L/qZeJHtMhUDQQaJnSaFs1v8MnuaiDfXpcyCg"
          + "R4NUOUAx5Asu8wkMQFJUSZ9eVlyQ/"
          + "az9BirshuCTOVQ6ZGcyKVGqtMR7mcphCSX/0ZjptsNBwIDAQAB";
  private static final String TRANS_KEY = "RSA/ECB/PKCS1Padding";

  /**
   * 解密算法
   */
  public static String decrypt(String data, String privateKey) throws Exception {
    PrivateKey prikey = stringToPrivateKey(privateKey);
    Cipher cipher = Cipher.getInstance(TRANS_KEY);
    cipher.init(Cipher.DECRYPT_MODE, prikey);

    byte[] inputBytes = Base64.decode(data, Base64.NO_WRAP);
    byte[] outputBytes = cipher.doFinal(inputBytes);
    // Bytes become text in the platform default charset, which matches encrypt's getBytes() only
    // when both sides share that default.
    return new String(outputBytes);
  }

  /**
   * 加密函数
   */
  public static String encrypt(String data) throws Exception {
    return encrypt(data, PUBLIC_KEY);
  }

  public static KeyPair generateKeyPair() throws NoSuchAlgorithmException {
    KeyPairGenerator keygen = KeyPairGenerator.getInstance("RSA");
    keygen.initialize(2048);
    return keygen.generateKeyPair();
  }

  private static PrivateKey stringToPrivateKey(String privateKeyStr) throws Exception {
    byte[] buffer = Base64.decode(privateKeyStr, Base64.NO_WRAP);
    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
    PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
    return keyFactory.generatePrivate(keySpec);
  }

  private static PublicKey stringToPublicKey(String pubKey) throws Exception {
    byte[] buffer = Base64.decode(pubKey, Base64.NO_WRAP);
    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
    X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
    return keyFactory.generatePublic(keySpec);
  }

  public static String encrypt(String data, String pubKey) throws Exception {
    PublicKey pubkey = stringToPublicKey(pubKey);
    Cipher cipher = Cipher.getInstance(TRANS_KEY);
    cipher.init(Cipher.ENCRYPT_MODE, pubkey);
    // PKCS#1 padding caps the plaintext at the key size in bytes minus 11, which is 245 bytes for
    // a 2048-bit key, and doFinal throws on longer input. The output differs on each call because
    // the padding is random.
    byte[] bytes = cipher.doFinal(data.getBytes());
    return Base64.encodeToString(bytes, Base64.NO_WRAP);
  }
}
