/*
 * Keeps one comment list in a static field that every caller shares until setDataClear empties it,
 * and maps floor template ids onto a fixed set of supported ids.
 */
package com.cydetec.zhidao.module.homepage.helper;

import com.cydetec.zhidao.bean.course.CourseCommentOrderInfo;

import java.util.ArrayList;
import java.util.List;

public class FloorData {

    public static final int commentKey = 25;

    public static final int courseKey = 26;

    public static final int viewCount = 27;


    private static List<CourseCommentOrderInfo> commentList = new ArrayList<>();

    public static void setDataClear() {
        commentList.clear();
    }

    public static void addData(CourseCommentOrderInfo info) {
        commentList.add(info);
    }

    public static List<CourseCommentOrderInfo> getCommentList() {
        return commentList;
    }

    /**
     * Any id in the case list comes back unchanged. Any other value, such as 7, 0 or a negative
     * id, falls through to 24.
     */
    public static int getTemplateId(int templateId) {
        switch (templateId) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
            case 23:
                return templateId;
            default:
                return 24;
        }
    }
}
