/*
 * Sleep helper that catches the checked InterruptedException but sets the interrupted flag again,
 * so a caller's loop can still notice the interrupt.
 */
package com.ke.crashly.common;

public final class LJCThreadUtils {
    private LJCThreadUtils() {
    }

    /** Sleeps; an interrupt ends the sleep early and keeps the thread's interrupted flag. */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
