package com.cydetec.sdk.verification;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int activity_verification_main = 0x7f0d0070;
        public static final int fragment_verification_webview = 0x7f0d0136;

        private layout() {
        }
    }

    public static final class id {
        public static final int container = 0x7f0a021c;
        public static final int progressBar = 0x7f0a080b;
        public static final int webView = 0x7f0a0d19;

        private id() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f10002e;

        private string() {
        }
    }

    public static final class color {
        public static final int transparent = 0x7f060273;

        private color() {
        }
    }

    public static final class style {
        public static final int TranslucentFullScreenTheme = 0x7f1101db;

        private style() {
        }
    }

}
