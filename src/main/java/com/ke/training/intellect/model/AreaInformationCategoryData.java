/*
 * One category with a title and a list of items; plain accessors with no checks.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;
import java.util.List;

/**
 * One tab of the area information: its title and its items.
 */
public class AreaInformationCategoryData implements Serializable {
    private String firstCategory;
    /**
     * Null when the server sends no items, so a reader should check it before iterating.
     */
    private List<AreaInformationCategoryItemData> info;

    public String getFirstCategory() {
        return firstCategory;
    }

    public void setFirstCategory(String firstCategory) {
        this.firstCategory = firstCategory;
    }

    public List<AreaInformationCategoryItemData> getInfo() {
        return info;
    }

    public void setInfo(List<AreaInformationCategoryItemData> info) {
        this.info = info;
    }
}
