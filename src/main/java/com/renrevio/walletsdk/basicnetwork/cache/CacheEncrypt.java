/*
 * Each method maps one String to another; a stored value passes through encrypt, and a value read
 * back passes through decrypt.
 */
package com.renrevio.walletsdk.basicnetwork.cache;

/**
 * Encrypts what a CacheManager stores and decrypts what it reads.
 */
public interface CacheEncrypt {
    String encrypt(String value);

    String decrypt(String value);
}
