/*
 * Requests one page of lecture search results and reports it to the callback. A first page
 * rebuilds the stored results list and toggles the empty view before delivering it. Later pages
 * forward their items unchanged. A failed request on any page only shows the empty view, and a
 * null callback makes every report a no-op.
 */
package app.search;

import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.course.SearchLectuerItemInfo;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SearchLectureFetcher extends BaseLectureFetcher {
    private LectureSearchCallback callback;
    private CourseApiService apiService;
    /**
     * One list instance, reused and cleared in place on each first-page response, so a receiver
     * keeping the reference sees its contents replaced.
     */
    private List<Object> results;

    public SearchLectureFetcher(LectureSearchCallback callback) {
        this.callback = callback;
        apiService = RetrofitUtil.createService(CourseApiService.class);
    }

    public void fetchLectures(final String keyword, int sortType, final int page, int pageSize) {
        Call call = apiService.searchLectureResult(keyword, sortType, page, pageSize);
        // The request tag is the prefix plus the raw keyword, e.g. "search:lecture:fetchDatajava"
        // for keyword "java".
        HttpRequestHelper.enqueue("search:lecture:fetchData" + keyword, call, new HttpCallback2<PaginationInfo<SearchLectuerItemInfo>>() {
            @Override
            public void onFailure(HttpCode error) {
                if (callback != null) {
                    callback.showEmptyView();
                }
            }

            @Override
            public void onSuccess(PaginationInfo<SearchLectuerItemInfo> info) {
                if (info != null) {
                    // Pages count from 1; any other value, 0 included, is treated as loading more.
                    if (page == 1) {
                        //第一页
                        if (results != null) {
                            results.clear();
                        } else {
                            results = new ArrayList<>();
                        }
                        //添加章节课
                        List<SearchLectuerItemInfo> items = info.getPageList();
                        if (items != null) {
                            results.addAll(items);
                        }
                        // An empty or null page list triggers showEmptyView. onFirstPageLoaded
                        // still follows, with the empty list and the last-page flag.
                        if (results.size() == 0) {
                            if (callback != null) {
                                callback.showEmptyView();
                            }
                        } else {
                            if (callback != null) {
                                callback.hideEmptyView();
                            }
                        }
                        if (callback != null) {
                            callback.onFirstPageLoaded(results, info.isLastPage());
                        }
                    } else {
                        //加载更多
                        List<SearchLectuerItemInfo> items = info.getPageList();
                        // A null item list on a later page sends nothing, so the last-page flag is
                        // not delivered either.
                        if (items != null) {
                            if (callback != null) {
                                callback.onNextPageLoaded(items, info.isLastPage());
                            }
                        }
                    }
                }
            }
        });
    }
}
