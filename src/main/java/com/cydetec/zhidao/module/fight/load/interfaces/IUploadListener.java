/*
 * File callback that also receives the server's file id and url on success.
 */
package com.cydetec.zhidao.module.fight.load.interfaces;

public interface IUploadListener extends IFileListener
{
    void onSuccess(String fileId, String url);
}
