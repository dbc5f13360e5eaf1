/*
 * Read-only query of the channel page's empty, refreshing, paging and course-count state.
 */
package app.channel.presenter;

/**
 * 状态
 */
public interface ChannelPageState {
    boolean isEmpty2();

    boolean isRefreshing();

    boolean hasNextPage();

    /**
     * 获取课程数量
     */
    int getPageCount();

}
