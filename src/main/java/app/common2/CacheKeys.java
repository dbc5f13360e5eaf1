/*
 * Builds fixed string keys for cache entries and joins two ints into one pair key.
 */
package app.common2;

public class CacheKeys {
    public static String buildPairKey(int tabIndex, int third) {
        // For example, buildPairKey(2, 5) returns "2-5".
        return String.valueOf(tabIndex) + "-" + String.valueOf(third);
    }

    public static String getCourseKey() {
        return "course_key_100";
    }

    public static String getCommentKey() {
        return "comment_key_100";
    }
}
