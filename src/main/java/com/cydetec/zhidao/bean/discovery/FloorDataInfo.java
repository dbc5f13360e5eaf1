/*
 * Wraps the CategoryInfo list of one floor; the list is null until set and is returned as stored,
 * not copied.
 */
package com.cydetec.zhidao.bean.discovery;

import java.io.Serializable;
import java.util.List;

public class FloorDataInfo implements Serializable {
    private List<CategoryInfo> categories;

    public List<CategoryInfo> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoryInfo> categories) {
        this.categories = categories;
    }
}
