/*
 * Supplies the default file name generator that UnlimitedDiskCache uses, which names each cached
 * file by the decimal hash code of its url.
 */
package com.renrevio.walletsdk.common.imageloader.core;

import com.renrevio.walletsdk.common.imageloader.cache.disc.naming.FileNameGenerator;
import com.renrevio.walletsdk.common.imageloader.cache.disc.naming.HashCodeFileNameGenerator;

/**
 * The image loader's defaults.
 */
public class DefaultConfigurationFactory {

    public static FileNameGenerator createFileNameGenerator() {
        return new HashCodeFileNameGenerator();
    }
}
