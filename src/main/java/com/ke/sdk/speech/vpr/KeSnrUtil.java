/*
 * Gives the loudness of a buffer of 16-bit samples for the noise check. init hands out a handle
 * for each set of settings, and check works from the samples alone, so neither the handle nor
 * init's settings change its answer.
 */
package com.ke.sdk.speech.vpr;

/**
 * Stand-in for the speech SDK's native noise check (a native library that the sources do not hold): init keeps a
 * check's settings and answers its handle; check answers the level of a buffer of 16-bit samples in decibels
 * (20 log10 of their root mean square: silence 0, a full-scale signal about 90). SnrEncoder fails the noise check
 * above 65.
 */
public final class KeSnrUtil {

    private KeSnrUtil() {
    }

    /**
     * Counter behind the handles; init is synchronized, so concurrent callers each get a distinct
     * value, starting at 1.
     */
    private static long handles;

    /**
     * Every argument is ignored; the only effect is to return the next counter value.
     */
    public static synchronized long init(int sampleRate, int frameMillis, int windowMillis, float threshold, int mode) {
        return ++handles;
    }

    /** The level of the first size bytes' samples (size / 2 samples, at most data.length). */
    public static int check(int size, short[] data, long handle) {
        // Size counts bytes, two per sample, so an odd size drops the last half sample, and the
        // cap keeps a size larger than the buffer from reading past its end.
        int count = Math.min(size / 2, data.length);
        // A size below 2 or an empty array answers 0 instead of dividing by zero below.
        if (count <= 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < count; i++) {
            // The sum is built in double, so many squares of values near 32767 cannot overflow an
            // int.
            sum += (double) data[i] * data[i];
        }
        double rms = Math.sqrt(sum / count);
        // Below 1 the logarithm would be negative, so it is clamped to 0; for example two samples
        // of 1000 give rms 1000 and 20 × 3 = 60.
        return rms < 1 ? 0 : (int) Math.round(20 * Math.log10(rms));
    }
}
