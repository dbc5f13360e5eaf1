/*
 * Extends the scroll callbacks with four getters for the left, right, top and bottom edges of the
 * page display area.
 */
package app.pager2;

public interface ContentBounds extends ScrollCallback {
    /**
     * 页面显示区域左边边界。
     */
    int getContentLeft();

    /**
     * 页面显示区域右边边界。
     */
    int getContentRight();

    /**
     * 页面显示区域顶部边界。
     */
    int getContentTop();

    /**
     * 页面显示区域底部边界。
     */
    int getContentBottom();
}
