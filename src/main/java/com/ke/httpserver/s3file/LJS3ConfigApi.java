package com.ke.httpserver.s3file;

public interface LJS3ConfigApi {

    /* 是否为 debug 环境 */
    boolean isDebug();

    String getAK();

    String getSK();

    /* 工程名 */
    String getProject();
}
