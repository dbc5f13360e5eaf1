/*
 * Decrypts Base64 text with AES in CBC mode and PKCS5 padding, using the UTF-8 bytes of the key
 * string as the AES key, and returns the UTF-8 plaintext or null on any failure.
 */
package com.cydetec.zhidao.book.util

import android.util.Base64

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesDecryptor {
    @JvmStatic
    fun decrypt(encryptedText: String, secretKey: String): String? {
        try {
            val encryptedBytes = Base64.decode(encryptedText, Base64.DEFAULT)
            val iv = ByteArray(16)  // 全零 IV
            val ivParameterSpec = IvParameterSpec(iv)
            // AES accepts only 16, 24 or 32 key bytes, so any other key length makes init throw
            // and the method return null.
            val secretKeySpec = SecretKeySpec(secretKey.toByteArray(), "AES")

            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)

            val decryptedBytes = cipher.doFinal(encryptedBytes)
            return String(decryptedBytes)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only after an exception was printed, so callers must treat null as failure.
        return null
    }
}
