/*
 * Holds comment-order objects in one static list shared by every caller, and maps order type codes
 * onto a fixed set of accepted values.
 */
package app.cache;

import com.cydetec.zhidao.bean.course.CourseCommentOrderInfo;

import java.util.ArrayList;
import java.util.List;

public class CommentOrderCache {

    private static List<CourseCommentOrderInfo> commentOrders = new ArrayList<>();

    public static void addOrder(CourseCommentOrderInfo order) {
        commentOrders.add(order);
    }

    /**
     * Returns the live list, not a copy, so changes made by callers show in the cache.
     */
    public static List<CourseCommentOrderInfo> getOrders() {
        return commentOrders;
    }

    public static void clearOrders() {
        commentOrders.clear();
    }

    /**
     * Fourteen codes pass through unchanged; any other, such as 7, 1 or a negative value, becomes
     * 24.
     */
    public static int sanitizeType(int type) {
        // 最后兜一个24
        switch (type) {
            case  2:
            case  3:
            case  4:
            case  5:
            case  6:
            case  8:
            case  9:
            case 10:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
            case 23: return type;
            default: return 24;
        }
    }
}
