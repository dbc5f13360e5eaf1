/*
 * Receives SearchPresenter's results: empty-state toggles, a first page as a general list, and
 * later pages as ChannelPageItemInfo items.
 */
package app.search;

import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;

import java.util.List;

public interface SearchView {
    void hideEmptyView();

    void showEmptyView();

    void onFirstPageLoaded(List<Object> list, boolean isLastPage);

    void onNextPageLoaded(List<ChannelPageItemInfo> list, boolean isLastPage);
}
