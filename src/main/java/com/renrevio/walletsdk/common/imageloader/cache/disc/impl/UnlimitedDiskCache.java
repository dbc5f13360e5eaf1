/*
 * A BaseDiskCache with no reserve folder whose file names come from the loader's default
 * generator, so files stay until they are removed or the cache is cleared.
 */
package com.renrevio.walletsdk.common.imageloader.cache.disc.impl;

import com.renrevio.walletsdk.common.imageloader.core.DefaultConfigurationFactory;

import java.io.File;

/**
 * Disk cache without limits of size or age.
 */
public class UnlimitedDiskCache extends BaseDiskCache {
    public UnlimitedDiskCache(File cacheDir) {
        super(cacheDir, null, DefaultConfigurationFactory.createFileNameGenerator());
    }
}
