/*
 * Wraps the list of categories, one for each tab, in the order the server sends them.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;
import java.util.List;

/**
 * The information of an area that the page shows on its tabs: one category a tab.
 */
public class AreaInformationData implements Serializable {
    private List<AreaInformationCategoryData> data;

    public List<AreaInformationCategoryData> getData() {
        return data;
    }

    public void setData(List<AreaInformationCategoryData> data) {
        this.data = data;
    }
}
