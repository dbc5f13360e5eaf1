/*
 * Base config for uploads that send only custom event data: subclasses supply the server URL and
 * cache limits, while the unified mark and SDK version are null and logging is off.
 */
package com.cydetec.slowway;

/**
 * 不包含公共字段的配置-若不使用公共字段，则继承该类
 */

public abstract class DorroNorConfigOnlyCustomData implements DorroNorUploaderConfig{

    @Override
    public abstract String getServerUrl();

    @Override
    public abstract int getCacheMaxCount();

    @Override
    public abstract int getCacheExpireTime();

    /**
     * DorroNorBeanFactory.packBaseDigBean returns an empty request bean for this config type, so
     * these defaults are not read there.
     */
    @Override
    public String getDataUnifiedMark() {
        return null;
    }

    @Override
    public String getSdkVersion() {
        return null;
    }

    @Override
    public boolean isPrintLog() {
        return false;
    }
}
