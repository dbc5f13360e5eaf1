/*
 * Gives fixed plug-in answers and starts two SDKs. isPlugin always returns false and the flavor is
 * always "app64", so isPluginLink, which compares that flavor with "link", returns false. init
 * takes the Application and sets up CommonSdk, then LogSdk; both dependencies report non-debug,
 * and LogSdk gets a file log level of 2.
 */
package com.cydetec.zhidao.router;

import android.app.Application;

import com.cydetec.common.log.LogSdk;
import com.cydetec.common.log.dependency.LogDependency;
import com.cydetec.common.utils.CommonSdk;
import com.cydetec.common.utils.init.CommonSdkDependency;

/**
 * Layout: com.cydetec.zhidao.router.PluginUtils
 * Description: 插件化工具
 */
public class PluginUtils {

    /**
     * 是否是插件化
     */
    public static boolean isPlugin() {
        return false;
    }

    /**
     * Whether the plug-in runs in the "link" host (ConstantExtra picks the WeChat app id by it).
     */
    public static boolean isPluginLink() {
        // Calling equals on the literal means a null flavor would give false instead of throwing.
        return "link".equals(getPluginFlavor());
    }

    /**
     * 默认风格
     */
    public static String getPluginFlavor() {
        return "app64";
    }

    public static void init(Application app) {
        CommonSdk.init(app, new CommonSdkDependency() {
            @Override
            public boolean isDebug() {
                return false;
            }
        });

        LogSdk.init(app, new LogDependency() {
            @Override
            public int getFileLogLevel() {
                // 文件存储的日志级别
                return 2;
            }

            @Override
            public boolean isDebug() {
                return false;
            }
        });
    }
}
