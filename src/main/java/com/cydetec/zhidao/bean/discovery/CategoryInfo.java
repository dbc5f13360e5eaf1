/*
 * Holds one category as a single path string, the element of the FloorDataInfo and
 * DiscoveryStructurerInfo category lists.
 */
package com.cydetec.zhidao.bean.discovery;

import java.io.Serializable;

public class CategoryInfo implements Serializable {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
