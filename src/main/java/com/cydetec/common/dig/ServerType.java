/*
 * Endpoint URLs for the tracker, grouped by environment. They are used both as values and as an
 * annotation on String parameters. getUploadPolicyByServerType matches these exact strings, so a
 * new entry without a case there gets policy 100.
 */
package com.cydetec.common.dig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description: 埋点日志服务地址的类型
 */

@Retention(RetentionPolicy.CLASS)
public @interface ServerType {
    // release环境
    String RELEASE_DIG_NR = "https://dig.example/utopia.gif";
    String RELEASE_DIG_ZHANGLIAN = "https://dig.example/zl.gif";
    String RELEASE_DIG_BIGC = "https://dig.example/bigc.gif";
    String RELEASE_DIG_B = "https://dig.example/alliance.gif";
    String RELEASE_DIG = "https://dig.example/c.gif";

    // SDK release环境
    String SDK_RELEASE_APP = "https://dig.example/appsdk.gif";

    // qa环境
    String QA_DIG = "http://app.testapi.example/t.gif";

    // debug环境
    String DEBUG_DIG_NR = "http://test.dig.example/utopia.gif";
    String DEBUG_DIG_ZHANGLIAN = "http://test.dig.example/zl.gif";
    String DEBUG_DIG_BIGC = "http://test.dig.example/bigc.gif";
    String DEBUG_DIG_B = "http://test.dig.example/alliance.gif";
    String DEBUG_DIG = "http://test.dig.example/c.gif";

}
