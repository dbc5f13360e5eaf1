/*
 * Requests one page of course search results and reports it to the view. A first page lists
 * lecture items first, then course items tagged with the keyword. When both are empty, it shows
 * the empty view and then fills the list with recommended courses. Later pages tag their items and
 * forward them. A failed request only shows the empty view.
 */
package app.search;

import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.bean.common.SearchPaginationInfo;
import com.cydetec.zhidao.bean.course.SearchLectuerItemInfo;
import com.cydetec.zhidao.bean.course.SearchRecommendItemInfo;
import com.cydetec.zhidao.bean.course.SearchResultItemInfo;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SearchLoader extends BaseCourseFetcher {
    private SearchResultView callback;
    private CourseApiService apiService;
    /**
     * The same single list is reused across calls and cleared in place on each first page.
     */
    private List<Object> results;

    public SearchLoader(SearchResultView callback) {
        this.callback = callback;
        apiService = RetrofitUtil.createService(CourseApiService.class);
    }

    /**
     * totalCount, channelId, labelId and sortType are passed to searchResultV4 as given.
     */
    public void fetchCourses(final String keyword, int totalCount, int channelId, int labelId, int sortType, final int page, int pageSize) {
        Call call = apiService.searchResultV4(keyword, totalCount, channelId, labelId, sortType, page, pageSize);
        HttpRequestHelper.enqueue("search:course:fetchData" + keyword, call, new HttpCallback2<SearchPaginationInfo<SearchResultItemInfo>>() {
            @Override
            public void onFailure(HttpCode error) {
                if (callback != null) {
                    callback.showEmptyView();
                }
            }

            @Override
            public void onSuccess(SearchPaginationInfo<SearchResultItemInfo> info) {
                if (info != null) {
                    if (page == 1) {
                        //第一页
                        if (results != null) {
                            results.clear();
                        } else {
                            results = new ArrayList<>();
                        }
                        List<SearchRecommendItemInfo> recommends = info.getChoiceCourses();
                        List<SearchLectuerItemInfo> lectureItems = info.getLectureList();
                        // getData() is read here and on the later-page branch without a null
                        // check, so a response with info but no data throws.
                        List<SearchResultItemInfo> items = info.getData().getPageList();
                        // The order is fixed. With 2 lectures and 3 courses, indices 0–1 hold
                        // lectures and 2–4 hold courses.
                        if (lectureItems != null) {
                            results.addAll(lectureItems);
                        }
                        if (items != null) {
                            for (SearchResultItemInfo itemInfo : items) {
                                // The keyword is written into the response items themselves before
                                // they are shared.
                                itemInfo.setKeyword(keyword);
                                results.add(itemInfo);
                            }
                        }
                        if (results.size() == 0) {
                            if (callback != null) {
                                callback.showEmptyView();

                                // Recommendations are added after showEmptyView, and only when a
                                // callback is set. With no results and 4 recommendations, the view
                                // shows its empty state and still receives a list of 4.
                                if (recommends != null) {
                                    for (SearchRecommendItemInfo recommendItem : recommends) {
                                        SearchResultItemInfo convertItem = recommendItem.convert();
                                        convertItem.setKeyword(keyword);
                                        results.add(convertItem);
                                    }
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.hideEmptyView();
                            }
                        }
                        if (callback != null) {
                            // The last-page flag comes from the search data, not from the
                            // recommendations.
                            callback.onFirstPageLoaded(results, info.getData().isLastPage());
                        }
                    } else {
                        //加载更多
                        List<SearchResultItemInfo> items = info.getData().getPageList();
                        // A null item list on a later page sends nothing at all.
                        if (items != null) {
                            for (SearchResultItemInfo itemInfo : items) {
                                itemInfo.setKeyword(keyword);
                            }
                            if (callback != null) {
                                callback.onNextPageLoaded(items, info.getData().isLastPage());
                            }
                        }
                    }
                }
            }
        });
    }
}
