/*
 * Receives the parsed pre-upload response once the request completes.
 */
package com.ke.httpserver.s3file;

/**
 * 预上传回调接口
 */
public interface LJS3PreUploadCallback {
    void onResult(LJS3PreUploadRespBean preUploadRespEntity);
}
