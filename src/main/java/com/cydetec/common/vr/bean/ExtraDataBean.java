/*
 * Builds a value holding one key string through a builder that writes straight into a single
 * instance it creates up front.
 */
package com.cydetec.common.vr.bean;

/**
 * Extra part of a keep-alive action: the lifecycle step that caused it ({"key"}).
 */
public class ExtraDataBean {
    private String key;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getKey() {
        return key;
    }

    public static class Builder {
        /**
         * build returns this same instance every time, so a key set after build also shows in the
         * beans already returned.
         */
        private final ExtraDataBean bean = new ExtraDataBean();

        public Builder key(String key) {
            bean.key = key;
            return this;
        }

        public ExtraDataBean build() {
            return bean;
        }
    }
}
