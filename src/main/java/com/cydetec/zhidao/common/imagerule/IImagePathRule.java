package com.cydetec.zhidao.common.imagerule;

/**
 * <p>
 * 图片地址接口
 */

public interface IImagePathRule {

    /**
     * 直播在线课
     */
    String classOnline(ImagePathType pathType, String url);

    /**
     * 线下课
     */
    String classOffline(ImagePathType pathType, String url);

    /**
     * 直播列表
     */
    String classLive(ImagePathType pathType, String url);

    /**
     * 精品课
     */
    String course(ImagePathType pathType, String url);

    /**
     * banner
     */
    String banner(ImagePathType pathType, String url);

    /**
     * 讲师
     */
    String teacher(ImagePathType pathType, String url);

    /**
     * 用户头像
     */
    String avatar(ImagePathType pathType, String url);

    /**
     * 公共
     */
    String common(ImagePathType pathType, String url);
}
