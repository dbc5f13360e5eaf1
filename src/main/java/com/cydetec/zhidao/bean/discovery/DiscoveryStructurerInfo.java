/*
 * Gathers the parts of a discovery page: the channel list (ChannelInfo), the floor list
 * (FloorsInfo), the hot categories (CategoryInfo) and a course count. Each list is stored and
 * returned by reference and stays null, not empty, until its setter runs, so readers must check
 * for null before iterating.
 */
package com.cydetec.zhidao.bean.discovery;

import java.io.Serializable;
import java.util.List;

public class DiscoveryStructurerInfo implements Serializable {
    private List<ChannelInfo> channels;
    private List<FloorsInfo> floorInfos;
    private int courseCount;
    private List<CategoryInfo> hotCates;

    public List<ChannelInfo> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelInfo> channels) {
        this.channels = channels;
    }

    public List<FloorsInfo> getFloorInfos() {
        return floorInfos;
    }

    public void setFloorInfos(List<FloorsInfo> floorInfos) {
        this.floorInfos = floorInfos;
    }

    public int getCourseCount() {
        return courseCount;
    }

    public void setCourseCount(int courseCount) {
        this.courseCount = courseCount;
    }

    public List<CategoryInfo> getHotCates() {
        return hotCates;
    }

    public void setHotCates(List<CategoryInfo> hotCates) {
        this.hotCates = hotCates;
    }
}
