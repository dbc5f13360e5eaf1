/*
 * Holds request parameters in two insertion-ordered maps, each key mapped to a list: text values
 * in urlParamsMap and files in fileParamsMap. Every typed put turns its value into a String and
 * goes through put(String, String, boolean...), where the optional flag decides whether to replace
 * or add. File puts always add, wrapping each File with its name and a content type, which is
 * octet-stream by default.
 */
package com.renrevio.walletsdk.basicnetwork.request;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

/**
 * The parameters of a request: text values (query or form) and files (multipart), each key with
 * one or more values. isReplace (default true) replaces a key's values; false adds to them.
 */
public class HttpParams {
    /**
     * Ready-made types: PLAIN and JSON carry a UTF-8 charset, and STREAM is the default for files.
     */
    public static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");
    public static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    public LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    public LinkedHashMap<String, List<FileWrapper>> fileParamsMap = new LinkedHashMap<>();

    /**
     * putAll stores the other object's list objects themselves under their keys. A key here then
     * shares its list with params, and any earlier list under that key is replaced, not merged.
     */
    public void put(HttpParams params) {
        if (params != null) {
            urlParamsMap.putAll(params.urlParamsMap);
            fileParamsMap.putAll(params.fileParamsMap);
        }
    }

    /**
     * Each entry goes through put(String, String, boolean...) with the same flag; a null map adds
     * nothing.
     */
    public void put(Map<String, String> params, boolean... isReplace) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            put(entry.getKey(), entry.getValue(), isReplace);
        }
    }

    public void put(String key, String value, boolean... isReplace) {
        if (key == null || value == null) {
            return;
        }
        List<String> values = urlParamsMap.get(key);
        // A key gets a new list when it has none, when no flag is passed, or when the flag is
        // true. E.g. put("a","1") then put("a","2",false) gives [1, 2], and a later put("a","3")
        // gives [3].
        if (values == null || isReplace.length == 0 || isReplace[0]) {
            values = new ArrayList<>();
            urlParamsMap.put(key, values);
        }
        values.add(value);
    }

    /**
     * String.valueOf decides the text, e.g. 1.5f gives "1.5" and true gives "true".
     */
    public void put(String key, int value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, long value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, float value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, double value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, char value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, boolean value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    /**
     * Always adds to a key's list and never replaces it; a null key or list adds nothing.
     */
    public void putUrlParams(String key, List<String> values) {
        if (key != null && values != null) {
            List<String> list = urlParamsMap.get(key);
            if (list == null) {
                list = new ArrayList<>();
                urlParamsMap.put(key, list);
            }
            list.addAll(values);
        }
    }

    /**
     * The file must not be null, since its name is read here; it is sent as octet-stream.
     */
    public void put(String key, File file) {
        put(key, file, file.getName());
    }

    public void put(String key, File file, String fileName) {
        put(key, file, fileName, MEDIA_TYPE_STREAM);
    }

    /**
     * Unlike the text puts there is no replace flag: the file joins any files already under the
     * key.
     */
    public void put(String key, File file, String fileName, MediaType contentType) {
        List<FileWrapper> wrappers = new ArrayList<>();
        wrappers.add(new FileWrapper(file, fileName, contentType));
        putFileWrapperParams(key, wrappers);
    }

    public void putFileParams(String key, List<File> files) {
        if (key == null || files == null) {
            return;
        }
        List<FileWrapper> wrappers = new ArrayList<>();
        for (File file : files) {
            wrappers.add(new FileWrapper(file, file.getName(), MEDIA_TYPE_STREAM));
        }
        putFileWrapperParams(key, wrappers);
    }

    /**
     * Shared end point of the file puts. A null key or list adds nothing, and the wrappers are
     * appended in order.
     */
    public void putFileWrapperParams(String key, List<FileWrapper> fileWrappers) {
        if (key == null || fileWrappers == null) {
            return;
        }
        List<FileWrapper> list = fileParamsMap.get(key);
        if (list == null) {
            list = new ArrayList<>();
            fileParamsMap.put(key, list);
        }
        list.addAll(fileWrappers);
    }

    /** A file to upload, with the name and type that it is sent under. */
    public static class FileWrapper {
        public File file;
        public String fileName;
        public MediaType contentType;

        public FileWrapper(File file, String fileName, MediaType contentType) {
            this.file = file;
            this.fileName = fileName;
            this.contentType = contentType;
        }
    }
}
