package com.ke.live.components.utils;

/**
 *
 * 搜索周边设施类型定义
 */
public class MapRequestFields {
    /**
     * 交通
     */
    public final static String TYPE_TRAFFIC = "traffic";
    /**
     * 商店
     */
    public final static String TYPE_STORE = "store";
    /**
     * 休闲娱乐
     */
    public final static String TYPE_FUN = "fun";
    /**
     * 教育
     */
    public final static String TYPE_EDUCATION = "education";
    /**
     * 医疗
     */
    public final static String TYPE_MEDICAL = "medical";
    /**
     * 生活服务
     */
    public final static String TYPE_LIFE = "life";
}
