/*
 * Base UploadConfig: subclasses must supply the server URL, public params, cache expiry and cache
 * size, while logging defaults to off and the unified mark and SDK version default to null.
 */
package dorronor.upload;

import java.util.Map;

public abstract class BaseUploadConfig implements UploadConfig {
    @Override
    public abstract String getServerUrl();

    public abstract Map<String, String> customPublicParams();

    @Override
    public abstract int getCacheExpireTime();

    @Override
    public abstract int getCacheMaxCount();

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
