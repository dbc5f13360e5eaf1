/*
 * A read-and-write holder for one recommended house as the page shows it. Every field is a display
 * string, so size and price arrive preformatted, and nothing here parses them into numbers.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;

/**
 * A house the intellect training room recommends.
 */
public class RecommendHouseData implements Serializable {
    private String projectName;
    private String resblockName;
    private String districtName;
    private String bizcircleName;
    /**
     * areaRangeDesc and showPriceDesc are texts, not values, so houses cannot be compared by size
     * or price from this class without parsing them.
     */
    private String areaRangeDesc;
    private String showPriceDesc;
    /**
     * coverPic is held only as a string; nothing here loads or checks it.
     */
    private String coverPic;

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getResblockName() {
        return resblockName;
    }

    public void setResblockName(String resblockName) {
        this.resblockName = resblockName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getBizcircleName() {
        return bizcircleName;
    }

    public void setBizcircleName(String bizcircleName) {
        this.bizcircleName = bizcircleName;
    }

    public String getAreaRangeDesc() {
        return areaRangeDesc;
    }

    public void setAreaRangeDesc(String areaRangeDesc) {
        this.areaRangeDesc = areaRangeDesc;
    }

    public String getShowPriceDesc() {
        return showPriceDesc;
    }

    public void setShowPriceDesc(String showPriceDesc) {
        this.showPriceDesc = showPriceDesc;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }
}
