/*
 * A recording on its way to storage, in two stages: filePath and audioName describe the local
 * file, and fileId and url are set after upload. audioType and fileSize have no setter, so they
 * keep what a reader stored, or 0 and null.
 */
package com.cydetec.zhidao.bean.fight;

import java.io.Serializable;

/** A recorded answer on its way to the storage: local file, and after upload its file id and url. */
public class AudioInfo implements Serializable {
    private String audioName;
    private String audioType;
    private long fileSize;
    private String filePath;
    /**
     * Null until set, so a null fileId or url shows that no upload has been recorded here yet.
     */
    private String fileId;
    private String url;

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getAudioType() {
        return audioType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
