/*
 * Plain holder; settings is null until set, and isWhiteContent starts false.
 */
package com.renrevio.walletsdk.common.info;

/**
 * A page's request to colour the status bar (walletSetStatusBar).
 */
public class BKJFStatusBarInfo {
    public Settings settings;

    public static class Settings {
        public String bgColor;
        public boolean isWhiteContent;
    }
}
