/*
 * Holds one entry of course detail contents: an int type and section id, plus a SectionResource
 * nested in CourseDetailInfo and an AppRecommendFloor, all set independently.
 */
package com.cydetec.zhidao.bean.course;

public class CourseDetailContentsInfo {
    private int type;
    private int sectionId;
    /**
     * sectionResource and recommendFloor are separate fields; nothing here requires either to be
     * set or links either to type, so both can be null.
     */
    private CourseDetailInfo.SectionResource sectionResource;
    private AppRecommendFloor recommendFloor;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public CourseDetailInfo.SectionResource getSectionResource() {
        return sectionResource;
    }

    public void setSectionResource(CourseDetailInfo.SectionResource sectionResource) {
        this.sectionResource = sectionResource;
    }

    public AppRecommendFloor getRecommendFloor() {
        return recommendFloor;
    }

    public void setRecommendFloor(AppRecommendFloor recommendFloor) {
        this.recommendFloor = recommendFloor;
    }
}
