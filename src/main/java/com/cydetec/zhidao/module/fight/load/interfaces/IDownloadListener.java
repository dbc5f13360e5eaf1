/*
 * File callback that also receives the saved local path on success.
 */
package com.cydetec.zhidao.module.fight.load.interfaces;

public interface IDownloadListener extends IFileListener
{
    void onSuccess(String filePath);
}
