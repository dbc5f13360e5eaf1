/*
 * A title, a text and a list of picture URLs, with plain accessors.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;
import java.util.List;

/**
 * One item of an area information tab: a title, a text and its pictures.
 */
public class AreaInformationCategoryItemData implements Serializable {
    private String titleName;
    private String content;
    /**
     * Picture URLs in the order the server sends them; null when there are none.
     */
    private List<String> materialUrl;

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getMaterialUrl() {
        return materialUrl;
    }

    public void setMaterialUrl(List<String> materialUrl) {
        this.materialUrl = materialUrl;
    }
}
