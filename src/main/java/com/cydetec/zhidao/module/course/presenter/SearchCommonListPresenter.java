/*
 * Runs a paged course search by keyword and filters and passes the results to the view. The
 * constructor stores the view and builds the Retrofit API service, and fetchData then sends one
 * asynchronous request per call through HttpUtil. For page 1 the callback rebuilds the shared
 * objectList from lectures plus course results, sets the empty state and hands over the whole
 * list. For later pages it sends only the new page through showNextPageData and leaves objectList
 * unchanged. A failed request on any page shows the empty view.
 */
package com.cydetec.zhidao.module.course.presenter;

import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.bean.common.SearchPaginationInfo;
import com.cydetec.zhidao.bean.course.SearchLectuerItemInfo;
import com.cydetec.zhidao.bean.course.SearchRecommendItemInfo;
import com.cydetec.zhidao.bean.course.SearchResultItemInfo;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SearchCommonListPresenter extends SearchCommonListPresenterContract.Presenter {

    private SearchCommonListPresenterContract.IView mView;
    private CourseApiService courseApiService;
    /**
     * Holds only the first page's mixed rows (lectures, then course results, or recommendations
     * when both are empty); it is created on the first page-1 response and then cleared and
     * refilled, so the view always receives this same list instance.
     */
    private List<Object> objectList;

    public SearchCommonListPresenter(SearchCommonListPresenterContract.IView view) {
        mView = view;
        courseApiService = RetrofitUtil.createService(CourseApiService.class);
    }

    /**
     * pageNo and keyword are final because the anonymous callback reads them when the response
     * arrives; pageNo == 1 marks a fresh search.
     */
    @Override
    public void fetchData(final String keyword, int filterFlag, int cateId, int order, int videoType, final int pageNo, int pageSize) {
        Call<SearchPaginationInfo<SearchResultItemInfo>> call = courseApiService.searchResultV4(keyword, filterFlag, cateId, order, videoType, pageNo, pageSize);
        // The request tag joins a fixed prefix with the keyword, so each keyword gets its own tag
        // string.
        HttpUtil.request("search:course:fetchData" + keyword, call, new HttpResponse<SearchPaginationInfo<SearchResultItemInfo>>() {
            @Override
            public void onSuccess(SearchPaginationInfo<SearchResultItemInfo> data) {

                if (data != null) {
                    // Page 1 replaces the list contents instead of appending, so a new search or a
                    // refresh starts from an empty list.
                    if (pageNo == 1) {
                        if (objectList != null) {
                            objectList.clear();
                        } else {
                            objectList = new ArrayList<>();
                        }
                        List<SearchRecommendItemInfo> choiceCourses = data.getChoiceCourses();
                        List<SearchLectuerItemInfo> lectureList = data.getLectureList();
                        // Lectures are added before course results, so for example 2 lectures and
                        // 3 courses give 5 rows with the lecturers at indexes 0 and 1.
                        List<SearchResultItemInfo> pageList = data.getData().getPageList();

                        if (lectureList != null) {
                            objectList.addAll(lectureList);
                        }
                        if (pageList != null) {
                            for (SearchResultItemInfo searchResultItemInfo : pageList) {
                                // Each result row keeps the search keyword, so the view can use it
                                // per item.
                                searchResultItemInfo.setKeyword(keyword);
                                objectList.add(searchResultItemInfo);
                            }
                        }

                        // When there are no lectures and no courses, the view is put into its
                        // empty state and the recommended courses are converted to result rows.
                        // For example, 4 choice courses give a 4-row list that showData still
                        // receives below.
                        if (objectList.size() == 0) {
                            if (mView != null) {
                                mView.showEmptyView();
                                if (choiceCourses != null) {
                                    for (SearchRecommendItemInfo searchRecommendItemInfo : choiceCourses) {
                                        SearchResultItemInfo info = searchRecommendItemInfo.convert();
                                        info.setKeyword(keyword);
                                        objectList.add(info);
                                    }
                                }
                            }
                        } else {
                            if (mView != null) {
                                mView.showRemoveEmptyView();
                            }
                        }
                        if (mView != null) {
                            // isLastPage comes from the inner page object, the same one that
                            // supplies pageList.
                            mView.showData(objectList, data.getData().isLastPage());
                        }
                    } else {
                        // Later pages skip objectList entirely, and only this page's results,
                        // tagged with the keyword, are handed over for appending.
                        List<SearchResultItemInfo> pageList = data.getData().getPageList();
                        if (pageList != null) {
                            for (SearchResultItemInfo searchResultItemInfo : pageList) {
                                searchResultItemInfo.setKeyword(keyword);
                            }
                            if (mView != null) {
                                mView.showNextPageData(pageList, data.getData().isLastPage());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                if (mView != null) {
                    mView.showEmptyView();
                }
            }
        });
    }
}
