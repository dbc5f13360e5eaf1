/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk), a cloud service that cannot be had here.
 * Only the members the app calls; groups and their members live in process (ImCloud).
 */
package com.tencent.imsdk;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class TIMFileElem extends TIMElem {
    private String fileName;
    private String path;

    public TIMFileElem() {
        type = TIMElemType.File;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Copies the file to the given path; the callback tells the outcome. */
    public void getToFile(String dest, TIMCallBack callBack) {
        // Copies the local path set earlier, where the SDK downloads the file; the callback runs
        // before this returns.
        try {
            Files.copy(Paths.get(path), Paths.get(dest),
                    StandardCopyOption.REPLACE_EXISTING);
            callBack.onSuccess();
        } catch (Exception e) {
            callBack.onError(6004, String.valueOf(e.getMessage()));
        }
    }
}
