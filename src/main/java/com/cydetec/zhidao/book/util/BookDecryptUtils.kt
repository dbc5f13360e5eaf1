/*
 * Decodes Base64 text and decrypts it with AES in CBC mode with PKCS5 padding, returning the UTF-8
 * plaintext, or null when any step fails.
 */
package com.cydetec.zhidao.book.util

import android.util.Base64

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object BookDecryptUtils {

    @JvmStatic
    fun aesDecrypt(encryptedText: String, secretKey: String): String? {
        return try {
            val encryptedBytes = Base64.decode(encryptedText, Base64.DEFAULT)
            // all-zero IV
            val iv: ByteArray = ByteArray(16)
            val ivSpec = IvParameterSpec(iv)
            // The key's UTF-8 bytes are used as they are, so the string must encode to 16, 24 or
            // 32 bytes; any other length makes init throw, which ends in null.
            val keyBytes = secretKey.toByteArray(Charsets.UTF_8)
            val keySpec = SecretKeySpec(keyBytes, "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)

            // doFinal throws on bad padding or on input that is not a whole number of 16-byte
            // blocks, such as 20 bytes; the catch turns that into null.
            val decryptedBytes = cipher.doFinal(encryptedBytes)
            String(decryptedBytes, Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
