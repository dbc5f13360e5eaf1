/*
 * Request whose body is chosen by generateRequestBody in a fixed priority order. First comes an
 * explicit RequestBody, then string content with its media type, then a byte array with its media
 * type. Last comes a form or multipart body built from params. Setters store values and return
 * this so that calls chain. upJson and upString each set both content and media type, so either
 * one activates the second branch.
 */
package com.renrevio.walletsdk.basicnetwork.request;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class BasicBodyRequest extends BasicRequest {

    /**
     * Highest priority: when this is set, content, bytes and params are all ignored for the body.
     */
    protected RequestBody requestBody;

    protected String content;
    protected byte[] bs;
    /**
     * When true, the body is multipart even if no file params exist.
     */
    protected boolean isMultipart = false;
    protected MediaType mediaType;

    public BasicBodyRequest(String url,String method) {
        super(url,method);
    }

    /**
     * 添加文件上传的params
     */
    public BasicBodyRequest addFileParams(String key, List<File> files) {
        params.putFileParams(key, files);
        return this;
    }

    /**
     * 添加文件上传的params
     */
    public BasicBodyRequest addFileWrapperParams(String key, List<HttpParams.FileWrapper> fileWrappers) {
        params.putFileWrapperParams(key, fileWrappers);
        return this;
    }

    @Override
    public RequestBody generateRequestBody() {
        if (requestBody != null) {
            return requestBody;
        } else if(content != null&&mediaType != null){
            return RequestBody.create(mediaType, content);
        }else if (bs != null&&mediaType != null) {
            return RequestBody.create(mediaType, bs);
        }
        return generateMultipartRequestBody(params, isMultipart);
    }

    //实现文件的上传
    public static RequestBody generateMultipartRequestBody(HttpParams params, boolean isMultipart) {
        // Example: one text param plus one file gives a form-data body with two parts. Text params
        // alone with the flag unset give a URL-encoded form instead.
        if (!params.fileParamsMap.isEmpty() || isMultipart) {
            MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);

            //拼接 params
            if (!params.urlParamsMap.isEmpty()) {
                for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                    List<String> values = entry.getValue();
                    // Each value of a multi-valued key becomes its own part under the same name.
                    for (String value : values) {
                        multipartBody.addFormDataPart(entry.getKey(), value);
                    }
                }
            }

            //拼接 file
            for (Map.Entry<String, List<HttpParams.FileWrapper>> entry : params.fileParamsMap.entrySet()) {
                List<HttpParams.FileWrapper> fileValues = entry.getValue();
                for (HttpParams.FileWrapper fileWrapper : fileValues) {
                    // Each file part takes its content type and file name from the wrapper.
                    RequestBody fileBody = RequestBody.create(fileWrapper.contentType, fileWrapper.file);
                    multipartBody.addFormDataPart(entry.getKey(), fileWrapper.fileName, fileBody);
                }
            }
            return multipartBody.build();
        } else {
            // With no params at all, this builds an empty form body.
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            for (String key : params.urlParamsMap.keySet()) {
                List<String> values = params.urlParamsMap.get(key);
                for (String value : values) {
                    bodyBuilder.add(key, value);
                }
            }
            return bodyBuilder.build();
        }
    }

    public BasicBodyRequest params(String key, File file) {
        params.put(key, file);
        return this;
    }

    public BasicBodyRequest params(String key, File file, String fileName) {
        params.put(key, file, fileName);
        return this;
    }

    public BasicBodyRequest params(String key, File file, String fileName, MediaType contentType) {
        params.put(key, file, fileName, contentType);
        return this;
    }

    public BasicBodyRequest requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }
    /**
     * This shares fields with upString, so whichever of the two is called last decides the content
     * and media type.
     */
    public BasicBodyRequest upJson(String content) {
        this.content = content;
        this.mediaType = HttpParams.MEDIA_TYPE_JSON;
        return this;
    }
    public BasicBodyRequest upString(String content) {
        this.content = content;
        this.mediaType = HttpParams.MEDIA_TYPE_PLAIN;
        return this;
    }

    @Override
    public String requestUrl() {
        return url;
    }
}
