package dorronor.upload;

/**
 * Description : 上传配置接口
 */

public interface UploadConfig {
    /**
     * Each getter is read by the upload client; a null config makes it skip caching and uploading
     * entirely.
     */
    String getDataUnifiedMark();        // 获取上传数据key
    int getCacheMaxCount();         // 获取缓存条数最大值
    int getCacheExpireTime();       // 获取缓存过期时间
    String getServerUrl();          // 服务器地址
    boolean isPrintLog();           // 是否打印日志
    String getSdkVersion();         // 获取sdk版本号
}
