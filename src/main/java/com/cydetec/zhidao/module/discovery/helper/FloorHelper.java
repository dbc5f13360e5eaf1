package com.cydetec.zhidao.module.discovery.helper;

public class FloorHelper {
    /**
     * Builds the preference key "floorId-cacheId", for example (12, 5) gives "12-5".
     */
    public static String generateKey(int floorId, int cacheId) {
        return String.valueOf(floorId) + "-" + String.valueOf(cacheId);
    }

    /** Key of the home page's course-list rows (the template-16 waterfall), apart from every floor key. */
    public static String getCourseKey() {
        return "course";
    }

    /** Key of the home page's comment floor, apart from every floor key. */
    public static String getCommentkey() {
        return "comment";
    }
}
