package com.cydetec.zhidao.common.image;

import com.cydetec.zhidao.common.imagerule.ImagePathType;

/**
 * 图片路径规则
 */

public interface IImagePathRule {

    /**
     * 线上课
     */
    String classOnline(ImagePathType type, String path);

    /**
     * 线下课
     */
    String classOffline(ImagePathType type, String path);

    /**
     * 直播课
     */
    String classLive(ImagePathType type, String path);

    /**
     * 课程
     */
    String course(ImagePathType type, String path);

    /**
     * 轮播图
     */
    String banner(ImagePathType type, String path);

    /**
     * 讲师
     */
    String teacher(ImagePathType type, String path);

    /**
     * 头像
     */
    String avatar(ImagePathType type, String path);

    /**
     * 其他类型
     */
    String common(ImagePathType type, String path);



}
