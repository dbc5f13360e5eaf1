/*
 * Uses String.hashCode, so a name is a decimal number that may start with a minus sign; for
 * example, a url whose hash is -42 is stored as "-42".
 */
package com.renrevio.walletsdk.common.imageloader.cache.disc.naming;

/**
 * Names a cached picture by its url's hash code.
 */
public class HashCodeFileNameGenerator implements FileNameGenerator {
    @Override
    public String generate(String imageUri) {
        return String.valueOf(imageUri.hashCode());
    }
}
