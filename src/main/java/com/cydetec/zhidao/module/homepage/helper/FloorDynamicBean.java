/*
 * Mutable holder for one dynamic floor entry. It carries a key, an empty flag, an audio-update
 * flag and a view type key, plus the payloads a floor may hold: a comment list, one course item,
 * floor info and two FloorDataInfoV2 bodies. Only plain getters and setters exist, so no field is
 * checked or derived, and unset references stay null. The caller decides which payloads apply to a
 * given view type.
 */
package com.cydetec.zhidao.module.homepage.helper;

import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.bean.course.CourseCommentOrderInfo;
import com.cydetec.zhidao.bean.discovery.FloorDataInfoV2;
import com.cydetec.zhidao.bean.discovery.FloorsInfo;

import java.util.List;

public class FloorDynamicBean {

    private String key;
    private boolean isEmpty;
    /**
     * Set to false explicitly. isEmpty and viewTypeKey keep the Java defaults of false and 0 until
     * a setter runs.
     */
    private boolean isUpdateAudio = false;
    private int viewTypeKey; // 例如：holder type key
    /**
     * The setter stores the caller's list by reference, so later changes to that list show through
     * getCommentList.
     */
    private List<CourseCommentOrderInfo> commentList; //评论数据

    private ChannelPageItemInfo courseBean; //课程对象

    private FloorsInfo floorsInfo;
    /**
     * Kept apart from floorDetail. Both have the same type but each has its own getter and setter.
     */
    private FloorDataInfoV2 endLessBody;
    private FloorDataInfoV2 floorDetail;


    public FloorsInfo getFloorsInfo() {
        return floorsInfo;
    }

    public void setFloorsInfo(FloorsInfo floorsInfo) {
        this.floorsInfo = floorsInfo;
    }

    public int getViewTypeKey() {
        return viewTypeKey;
    }

    public void setViewTypeKey(int viewTypeKey) {
        this.viewTypeKey = viewTypeKey;
    }


    public FloorDataInfoV2 getEndLessBody() {
        return endLessBody;
    }

    public void setEndLessBody(FloorDataInfoV2 data) {
        this.endLessBody = data;
    }

    public boolean isUpdateAudio() {
        return isUpdateAudio;
    }

    public void setUpdateAudio(boolean updateAudio) {
        isUpdateAudio = updateAudio;
    }

    public List<CourseCommentOrderInfo> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CourseCommentOrderInfo> commentList) {
        this.commentList = commentList;
    }


    public ChannelPageItemInfo getCourseBean() {
        return courseBean;
    }

    public void setCourseBean(ChannelPageItemInfo courseBean) {
        this.courseBean = courseBean;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public FloorDataInfoV2 getFloorDetail() {
        return floorDetail;
    }

    public void setFloorDetail(FloorDataInfoV2 floorDetail) {
        this.floorDetail = floorDetail;
    }
}
