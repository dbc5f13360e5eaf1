/*
 * Reports the bytes done so far against the expected total.
 */
package com.cydetec.zhidao.module.fight.load.interfaces;

public interface IProgressListener {
    void onProgress(long progress, long total);
}
