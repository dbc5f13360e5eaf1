/*
 * Receives SearchLoader's results: empty-state toggles, a first page as a mixed list, and later
 * pages as course items.
 */
package app.search;

import com.cydetec.zhidao.bean.course.SearchResultItemInfo;

import java.util.List;

public interface SearchResultView {
    void hideEmptyView();

    void showEmptyView();

    void onFirstPageLoaded(List<Object> list, boolean isLastPage);

    void onNextPageLoaded(List<SearchResultItemInfo> list, boolean isLastPage);
}
