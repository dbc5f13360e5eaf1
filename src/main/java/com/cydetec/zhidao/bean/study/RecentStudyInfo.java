/*
 * Public-field record of a recently studied item: id, type code with its name, title, cover and
 * recentItem.
 */
package com.cydetec.zhidao.bean.study;

import java.io.Serializable;

/** A course or live the user studied lately. */
public class RecentStudyInfo implements Serializable {
    public String projectId;
    public int projectType;
    public String projectTypeName;
    public String title;
    public String cover;
    public String recentItem;
}
