/*
 * Requests one page of series search results and reports it to the view, tagging each item with
 * the keyword. A first page rebuilds the stored results list, toggles the empty view and delivers
 * the list. Later pages forward their tagged items. A failed request on any page only shows the
 * empty view.
 */
package app.search;

import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SearchPresenter extends BaseSeriesFetcher {
    private SearchView callback;
    private CourseApiService apiService;
    /**
     * Reused across calls and cleared in place on each first page, so the list handed to
     * onFirstPageLoaded changes under any receiver that keeps it.
     */
    private List<Object> results;

    public SearchPresenter(SearchView callback) {
        this.callback = callback;
        apiService = RetrofitUtil.createService(CourseApiService.class);
    }

    /**
     * Unlike the course and lecture searches, this request takes no sort type.
     */
    public void fetchSeries(final String keyword, final int page, int pageSize) {
        Call call = apiService.searchSeriesResult(keyword, page, pageSize);
        // The tag is the prefix plus the keyword, e.g. "search:series:fetchDatajava".
        HttpRequestHelper.enqueue("search:series:fetchData" + keyword, call, new HttpCallback2<PaginationInfo<ChannelPageItemInfo>>(){
            @Override
            public void onFailure(HttpCode error) {
                if (callback != null) {
                    callback.showEmptyView();
                }
            }

            @Override
            public void onSuccess(PaginationInfo<ChannelPageItemInfo> info) {
                if (info != null) {
                    // Pages count from 1; every other value takes the load-more branch.
                    if (page == 1) {
                        //第一页
                        if (results != null) {
                            results.clear();
                        } else {
                            results = new ArrayList<>();
                        }
                        List<ChannelPageItemInfo> items = info.getPageList();
                        if (items != null) {
                            for (ChannelPageItemInfo itemInfo : items) {
                                itemInfo.setKeyword(keyword);
                                results.add(itemInfo);
                            }
                        }
                        // Empty results still reach onFirstPageLoaded, as an empty list, after
                        // showEmptyView.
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
                        List<ChannelPageItemInfo> items = info.getPageList();
                        // A null item list sends nothing, not even the last-page flag. An empty
                        // list is still forwarded.
                        if (items != null) {
                            for (ChannelPageItemInfo itemInfo : items) {
                                itemInfo.setKeyword(keyword);
                            }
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
