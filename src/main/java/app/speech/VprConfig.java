/*
 * Holds the settings for one registration. The nested Builder collects values through chained
 * setters, and build copies them into final fields that are read back through the getters.
 * isOfflineMode exposes the debug flag.
 */
package app.speech;

/**
 * A voice print registration: the text the user reads, how often the noise check may be retried, how long it
 * listens (seconds), the service's action, the user, whether the service's test environment is used (debug: the
 * offline mode that the sign-in reads) and the listener.
 */
public class VprConfig {
    /**
     * Final fields are set once from the Builder, so a later change to that Builder does not reach
     * a config already built.
     */
    private final boolean debug;
    private final String registerText;
    private final int repeatTimes;
    private final long timeout;
    private final String action;
    private final String userId;
    private final RecognizerListener listener;
    // The registration screen also reads a noise filter level, a theme colour and extra parameters, which no
    // caller sets.
    private int priority;
    private String deviceId;
    private String packageName;

    /**
     * Copies the builder's current values. A setter never called leaves its default: debug is
     * false, repeatTimes and timeout are 0, and the strings and listener are null.
     */
    private VprConfig(Builder builder) {
        debug = builder.debug;
        registerText = builder.registerText;
        repeatTimes = builder.repeatTimes;
        timeout = builder.timeout;
        action = builder.action;
        userId = builder.userId;
        listener = builder.listener;
    }

    public String getRegisterText() {
        return registerText;
    }

    public int getRepeatTimes() {
        return repeatTimes;
    }

    public long getTimeout() {
        return timeout;
    }

    public String getAction() {
        return action;
    }

    public String getUserId() {
        return userId;
    }

    public RecognizerListener getListener() {
        return listener;
    }

    public int getPriority() {
        return priority;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPackageName() {
        return packageName;
    }

    /** The service's test environment (off line): set through setDebug. */
    public boolean isOfflineMode() {
        return debug;
    }

    /**
     * A Builder can be reused because each build takes a snapshot: build(), setUserId("b"),
     * build() gives two configs that differ only in the user.
     */
    public static class Builder {
        private boolean debug;
        private String registerText;
        private int repeatTimes;
        private long timeout;
        private String action;
        private String userId;
        private RecognizerListener listener;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setRegisterText(String registerText) {
            this.registerText = registerText;
            return this;
        }

        public Builder setRepeatTimes(int repeatTimes) {
            this.repeatTimes = repeatTimes;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setListener(RecognizerListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * No value is checked or required, so build succeeds even with every field at its default.
         */
        public VprConfig build() {
            return new VprConfig(this);
        }
    }
}
