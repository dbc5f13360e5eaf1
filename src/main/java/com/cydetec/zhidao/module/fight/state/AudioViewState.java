/*
 * Four display states of the record/play button, cycled by AudioRecordView's click toggle.
 */
package com.cydetec.zhidao.module.fight.state;

/**
 * 录音按钮状态
 */
public enum AudioViewState {

    NONE,

    RECORDING,

    NORMAL,

    PLAYING;

}
