/*
 * A plain mutable holder with no checks; fields start at Java's defaults, so viewType is 0 and a
 * row built without setViewType reads as a section title.
 */
package app.live.courses;

import com.cydetec.zhidao.bean.discovery.LiveCourseInfo;

/** One row of the live course list: a section title with a count (type 0) or a course card (type 1). */
public class LiveListItem {
    private int viewType;
    private LiveCourseInfo info;
    private String title;
    private int count;

    public int getViewType() { return viewType; }
    public void setViewType(int viewType) { this.viewType = viewType; }
    public LiveCourseInfo getInfo() { return info; }
    public void setInfo(LiveCourseInfo info) { this.info = info; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
}
