/*
 * Partial config: subclasses must supply customPublicParams, the cache limits and the server URL.
 * Logging defaults to off, and the data mark and SDK version default to null.
 */
package com.cydetec.slowway;

import java.util.Map;

/**
 * Configuration whose public fields (customPublicParams) are added at the top level of every
 * uploaded request.
 */
public abstract class DorroNorConfigWithPublicParams implements DorroNorUploaderConfig {

    public abstract Map<String, String> customPublicParams();

    @Override
    public boolean isPrintLog() {
        return false;
    }

    @Override
    public String getDataUnifiedMark() {
        return null;
    }

    @Override
    public String getSdkVersion() {
        return null;
    }
}
