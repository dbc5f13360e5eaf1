/*
 * Wraps the upload settings in a nested Data object. Data holds the session key, storage app id
 * and bucket, plus a Video with the storage path and its signature. Callers reach the path as
 * getData().getVideo().getStoragePath(). Either step can be null, since nothing here fills them.
 */
package com.cydetec.zhidao.bean.fight;

import java.io.Serializable;

/** Where an upload goes in the storage. */
public class GetUploadInfo implements Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String vodSessionKey;
        private String storageAppId;
        private String storageBucket;
        private Video video;

        public String getVodSessionKey() {
            return vodSessionKey;
        }

        public String getStorageAppId() {
            return storageAppId;
        }

        public String getStorageBucket() {
            return storageBucket;
        }

        public Video getVideo() {
            return video;
        }
    }

    public static class Video implements Serializable {
        private String storagePath;
        private String storageSignature;

        public String getStoragePath() {
            return storagePath;
        }

        public String getStorageSignature() {
            return storageSignature;
        }
    }
}
