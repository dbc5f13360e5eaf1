/*
 * Runs a paged lecturer search by keyword and filter type and sends the results to the view.
 * fetchData starts one asynchronous request through HttpUtil using the Retrofit service built in
 * the constructor. On page 1 the callback refills the shared objectList, switches the empty state
 * on or off and passes the full list to showData. Later pages go straight to showNextPageData, and
 * a failure on any page shows the empty view.
 */
package com.cydetec.zhidao.module.course.presenter;

import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.course.SearchLectuerItemInfo;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SearchLectureListPresenter extends SearchLectureListPresenterContract.Presenter {

    private SearchLectureListPresenterContract.IView mView;
    private CourseApiService courseApiService;
    /**
     * Holds only page-1 lecturers; it is created on the first page-1 response, then cleared and
     * refilled, so showData always receives the same list instance.
     */
    private List<Object> objectList;

    public SearchLectureListPresenter(SearchLectureListPresenterContract.IView view) {
        mView = view;
        courseApiService = RetrofitUtil.createService(CourseApiService.class);
    }

    @Override
    public void fetchData(final String keyword, int filterType, final int pageNo, int pageSize) {
        Call<PaginationInfo<SearchLectuerItemInfo>> call = courseApiService.searchLectureResult(keyword, filterType, pageNo, pageSize);
        // The tag is a fixed prefix plus the keyword; pageNo is final because the callback reads
        // it later.
        HttpUtil.request("search:lecture:fetchData" + keyword, call, new HttpResponse<PaginationInfo<SearchLectuerItemInfo>>() {
            @Override
            public void onSuccess(PaginationInfo<SearchLectuerItemInfo> data) {

                if (data != null) {
                    // Page 1 replaces the list contents, so 0 returned lecturers leave it empty
                    // and the empty view is shown.
                    if (pageNo == 1) {
                        if (objectList != null) {
                            objectList.clear();
                        } else {
                            objectList = new ArrayList<>();
                        }
                        List<SearchLectuerItemInfo> pageList = data.getPageList();
                        if (pageList != null) {
                            objectList.addAll(pageList);
                        }
                        if (objectList.size() == 0) {
                            if (mView != null) {
                                mView.showEmptyView();
                            }
                        } else {
                            if (mView != null) {
                                mView.showRemoveEmptyView();
                            }
                        }

                        if (mView != null) {
                            mView.showData(objectList, data.isLastPage());
                        }
                    } else {
                        // Later pages bypass objectList, and a null page list sends nothing to the
                        // view.
                        List<SearchLectuerItemInfo> pageList = data.getPageList();
                        if (pageList != null) {
                            if (mView != null) {
                                mView.showNextPageData(pageList, data.isLastPage());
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
