/*
 * Models a recorded answer as the right-hand item of the fight conversation list. Its AudioState
 * starts at NONE and is moved only by callers through setState; FightQuestionInfo sets
 * WAITING_DOWNLOAD for a stored answer. isUploadSuccess, isValid and getFormatDuration derive
 * their results from fileId and audioDuration alone, not from the state.
 */
package com.cydetec.zhidao.bean.fight.item;

import com.cydetec.zhidao.module.fight.state.AudioState;
import com.cydetec.zhidao.module.fight.type.ExaminationType;

/**
 * The user's recorded answer to a question: the local file, and once uploaded its file id; in a
 * reviewed fight the url it is downloaded from. audioDuration is in seconds.
 */
public class AudioAnswerInfo extends BaseExaminationInfo {
    private int questionId;
    private String localFilePath;
    private String netDownloadPath;
    private String fileId;
    private int audioDuration;
    /**
     * Starts at NONE, so a new answer already has a state before any caller sets one.
     */
    private AudioState state = AudioState.NONE;

    @Override
    public int getType() {
        return ExaminationType.RIGHT_ANSWER;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getNetDownloadPath() {
        return netDownloadPath;
    }

    public void setNetDownloadPath(String netDownloadPath) {
        this.netDownloadPath = netDownloadPath;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(int audioDuration) {
        this.audioDuration = audioDuration;
    }

    public AudioState getState() {
        return state;
    }

    public void setState(AudioState state) {
        this.state = state;
    }

    /** Uploaded once the storage has given the answer a file id. */
    public boolean isUploadSuccess() {
        // Null and "" both count as not uploaded. Any other id counts as uploaded, including the
        // one FightQuestionInfo copies onto a stored answer that has not been downloaded yet.
        return fileId != null && !fileId.isEmpty();
    }

    /** An answer with a recorded length can be shown and played. */
    public boolean isValid() {
        // 0, which is the default, and any negative value both make the answer invalid.
        return audioDuration > 0;
    }

    /** The length as the answer bubble shows it, e.g. 12". */
    public String getFormatDuration() {
        // The seconds are printed as they are, with no conversion to minutes, so 75 gives 75".
        return audioDuration + "\"";
    }
}
