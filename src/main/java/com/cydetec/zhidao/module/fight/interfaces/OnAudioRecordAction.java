/*
 * Declares four no-argument actions for driving audio recording and playback: recording,
 * stopRecording, stop and play.
 */
package com.cydetec.zhidao.module.fight.interfaces;

public interface OnAudioRecordAction
{
    void recording();

    void stopRecording();

    void stop();

    void play();
}
