/*
 * Receives SearchLectureFetcher's results: empty-state toggles, a first page as a general list,
 * and later pages as lecture items.
 */
package app.search;

import com.cydetec.zhidao.bean.course.SearchLectuerItemInfo;

import java.util.List;

public interface LectureSearchCallback {
    void hideEmptyView();

    void showEmptyView();

    void onFirstPageLoaded(List<Object> list, boolean isLastPage);

    void onNextPageLoaded(List<SearchLectuerItemInfo> list, boolean isLastPage);
}
