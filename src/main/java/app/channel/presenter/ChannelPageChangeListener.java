/*
 * Contract for reacting when a course-list item is selected, by click or otherwise.
 */
package app.channel.presenter;

/**
 * 课程列表的item变化监听
 */
public interface ChannelPageChangeListener {
    void onItemSelected(int posInAdapter, int categoryId, boolean fromClick);
}
