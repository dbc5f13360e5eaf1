/*
 * Immutable per-load settings made by the nested Builder, whose build copies every current value
 * through the private constructor. The builder starts with both caches off, the simple displayer,
 * ARGB_8888 decoding and IN_SAMPLE_INT scaling. BKImageLoader reads cacheInMemory, cacheOnDisk and
 * bitmapConfig from the configuration's default options.
 */
package com.renrevio.walletsdk.common.imageloader.core;

import android.graphics.Bitmap;

import com.renrevio.walletsdk.common.imageloader.core.assist.ImageScaleType;
import com.renrevio.walletsdk.common.imageloader.core.display.BitmapDisplayer;
import com.renrevio.walletsdk.common.imageloader.core.display.SimpleBitmapDisplayer;

/**
 * How a picture is loaded and shown: caches to use, decoding and the displayer (the last value
 * set wins).
 */
public class DisplayImageOptions {
    /**
     * Package-private, so the loader classes in this package read the fields directly.
     */
    final boolean resetViewBeforeLoading;
    final boolean cacheInMemory;
    final boolean cacheOnDisk;
    final boolean considerExifParams;
    final BitmapDisplayer displayer;
    final Bitmap.Config bitmapConfig;
    final ImageScaleType imageScaleType;

    private DisplayImageOptions(Builder builder) {
        resetViewBeforeLoading = builder.resetViewBeforeLoading;
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        considerExifParams = builder.considerExifParams;
        displayer = builder.displayer;
        bitmapConfig = builder.bitmapConfig;
        imageScaleType = builder.imageScaleType;
    }

    /**
     * Each setter stores its value and returns the same builder for chaining; each build call
     * gives a separate options object with the values set so far.
     */
    public static class Builder {
        private boolean resetViewBeforeLoading;
        /**
         * Both caches start off, so options from an untouched builder, which
         * ImageLoaderConfiguration uses when none are given, make every load go to the downloader.
         */
        private boolean cacheInMemory;
        private boolean cacheOnDisk;
        private boolean considerExifParams;
        private BitmapDisplayer displayer = new SimpleBitmapDisplayer();
        /**
         * Passed to BitmapFactory as inPreferredConfig for both file decoding and stream decoding.
         */
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        private ImageScaleType imageScaleType = ImageScaleType.IN_SAMPLE_INT;

        public Builder resetViewBeforeLoading(boolean reset) {
            resetViewBeforeLoading = reset;
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            cacheInMemory = cache;
            return this;
        }

        public Builder cacheOnDisk(boolean cache) {
            cacheOnDisk = cache;
            return this;
        }

        /**
         * A null displayer is stored as given; the default is not put back.
         */
        public Builder displayer(BitmapDisplayer bitmapDisplayer) {
            displayer = bitmapDisplayer;
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            bitmapConfig = config;
            return this;
        }

        public Builder considerExifParams(boolean consider) {
            considerExifParams = consider;
            return this;
        }

        public Builder imageScaleType(ImageScaleType scaleType) {
            imageScaleType = scaleType;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
