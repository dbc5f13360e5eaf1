/*
 * Callbacks from a recorder: the finished file path with its recorded time, periodic volume and
 * time updates, and error messages.
 */
package com.cydetec.zhidao.module.fight.interfaces;

public interface OnAudioRecordStateListener {
    void onStop(String filePath, int recordTime);

    void onUpdate(double volume, long time);

    void onError(String msg);
}
