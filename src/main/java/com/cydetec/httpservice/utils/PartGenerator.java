/*
 * Builds multipart form parts for uploads. The two-argument file method and the string method use
 * OkHttp's multipart/form-data type, while the three-argument file method takes the media type
 * from the caller.
 */
package com.cydetec.httpservice.utils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 功能描述：生成上传文件需要的MultipartBody.Part
 */

public class PartGenerator {


    private static final MediaType MULTIPART_FORM_DATA = MultipartBody.FORM;

    private PartGenerator() {
        throw new IllegalStateException("No instance");
    }

    /**
     * 上传文件时，用于构造MultipartBody.Part的方法
     */
    public static MultipartBody.Part createPartFromFile(String name, File file) {
        return createPartFromFile(MULTIPART_FORM_DATA, name, file);
    }

    public static RequestBody createPartFromString(String value) {
        return RequestBody.create(MULTIPART_FORM_DATA,
                value);
    }

    /**
     * The null check runs as an argument, before file.getName() is reached, so a null file fails
     * with the message "file == null".
     */
    public static MultipartBody.Part createPartFromFile(MediaType mediaType, String name, File file) {
        RequestBody requestFile = RequestBody.create(mediaType,
                Util.checkNotNull(file, "file == null"));
        return MultipartBody.Part.createFormData(name, file.getName(), requestFile);
    }


}
