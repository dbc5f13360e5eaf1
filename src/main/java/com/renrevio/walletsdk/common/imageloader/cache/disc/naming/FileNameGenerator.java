/*
 * BaseDiskCache looks a file up by the name it generates, so a generator must give the same name
 * for the same url on every call.
 */
package com.renrevio.walletsdk.common.imageloader.cache.disc.naming;

/**
 * The file name under which a picture's url is cached.
 */
public interface FileNameGenerator {
    String generate(String imageUri);
}
