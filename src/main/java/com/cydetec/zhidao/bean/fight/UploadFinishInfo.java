/*
 * Nests the stored file of the last upload step as data.fileId and data.video.url, with code and
 * message beside it. Nothing here checks code, and data and its video are plain references that
 * may be null, so callers test them before reading the file.
 */
package com.cydetec.zhidao.bean.fight;

import java.io.Serializable;

/** Answer of the last upload step: code 0 and the stored file. */
public class UploadFinishInfo implements Serializable {
    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String fileId;
        private Video video;

        public String getFileId() {
            return fileId;
        }

        public Video getVideo() {
            return video;
        }
    }

    public static class Video implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
