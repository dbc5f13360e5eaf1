/*
 * States of an audio answer; answers are set to RECORDING on creation and to UPLOAD when the next
 * question is taken.
 */
package com.cydetec.zhidao.module.fight.state;

/**
 * 音频答案状态
 */

public enum AudioState {

    NONE,

    RECORDING,

    RECORDING_FINISHED,

    UPLOAD,

    UPLOAD_FAILED,  // 上传失败

    PLAYING,

    WAITING_DOWNLOAD,

    DOWNLOADING,

    DOWNLOADING_FAILED,

    SUCCESS;

}
