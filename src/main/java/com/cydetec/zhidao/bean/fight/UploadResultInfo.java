/*
 * Holds one read-only resourcePath string from the file upload step, with no logic.
 */
package com.cydetec.zhidao.bean.fight;

import java.io.Serializable;

/** Answer of the file upload step. */
public class UploadResultInfo implements Serializable {
    private String resourcePath;

    public String getResourcePath() {
        return resourcePath;
    }
}
