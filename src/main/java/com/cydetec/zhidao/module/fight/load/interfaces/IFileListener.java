/*
 * Progress callback extended with a failure message.
 */
package com.cydetec.zhidao.module.fight.load.interfaces;

public interface IFileListener extends IProgressListener {
    void onFail(String errMsg);
}
