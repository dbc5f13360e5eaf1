/*
 * Every cmd gets an empty string, never null. initSubProcess registers this class, or a subclass,
 * through SubProviderProxy.
 */
package com.ke.data.process.source.sub.impl;

import com.ke.data.process.source.sub.ISubDataSource;

/**
 * Sub-process data source with empty answers; the sub process overrides it.
 */
public class SubDataSource implements ISubDataSource {
    @Override
    public String getCustomData(int cmd, String param) {
        return "";
    }
}
