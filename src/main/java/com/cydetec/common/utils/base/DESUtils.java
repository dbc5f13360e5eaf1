/*
 * Encrypts and decrypts UTF-8 text with Triple DES in CBC mode with PKCS5 padding, using one fixed
 * key and IV taken from the constants. The public String methods return null for null input,
 * handle Base64 (NO_WRAP) conversion, and delegate to the private byte-array methods. Those
 * methods rebuild the key and cipher on every call, so decrypt(encrypt(s)) returns s.
 */
package com.cydetec.common.utils.base;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DESUtils {

  private static final String CHARSETNAME = "UTF-8";
  /**
   * DESedeKeySpec reads the first 24 bytes of this string's UTF-8 encoding; fewer than 24 bytes
   * makes every call throw InvalidKeyException.
   */
  private static final String KEY = "REPLACE_WITH_24_BYTE_KEY";
  /**
   * Must encode to exactly 8 bytes, the DESede block size, or cipher init rejects the
   * IvParameterSpec.
   */
  private static final String iv = "01234567";
  private static final String ALGORITHM = "desede/CBC/PKCS5Padding";

  public static String decrypt(String data) throws Exception {
    if (data == null) {
      return null;
    }
    byte[] input = Base64.decode(data.getBytes(CHARSETNAME), Base64.NO_WRAP);
    String key = KEY;
    return decrypt(key.getBytes(CHARSETNAME), input);
  }

  public static String encrypt(String data) throws Exception {
    if (data == null) {
      return null;
    }
    String key = KEY;
    return Base64
        .encodeToString(encrypt(key.getBytes(CHARSETNAME), data.getBytes(CHARSETNAME)),
            Base64.NO_WRAP);
  }

  private static String decrypt(byte[] key, byte[] data) throws Exception {
    String algorithm = "desede";
    DESedeKeySpec dks = new DESedeKeySpec(key);
    Cipher cipher = Cipher.getInstance(ALGORITHM);
    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);
    SecretKey secretKey = keyFactory.generateSecret(dks);
    IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
    cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
    byte[] bOut = cipher.doFinal(data);
    return new String(bOut, CHARSETNAME);
  }

  private static byte[] encrypt(byte[] key, byte[] data) throws Exception {
    String algorithm = "desede";
    DESedeKeySpec dks = new DESedeKeySpec(key);
    Cipher cipher = Cipher.getInstance(ALGORITHM);
    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);
    SecretKey secretKey = keyFactory.generateSecret(dks);
    IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
    cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
    return cipher.doFinal(data);
  }
}
