/*
 * Runs a paged series search by keyword and sends the results to the view. The constructor builds
 * the Retrofit service, and each fetchData call sends one asynchronous request through HttpUtil.
 * On page 1 the callback tags each series with the keyword, refills the shared objectList, sets
 * the empty state and passes the whole list to showData. Later pages are tagged the same way and
 * passed alone to showNextPageData, and a failure on any page shows the empty view.
 */
package com.cydetec.zhidao.module.course.presenter;

import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SearchSeriesListPresenter extends SearchSeriesListPresenterContract.Presenter {

    private SearchSeriesListPresenterContract.IView mView;
    private CourseApiService courseApiService;
    /**
     * Holds only page-1 series; it is created on the first page-1 response, then cleared and
     * refilled, so the view keeps receiving the same list instance.
     */
    private List<Object> objectList;

    public SearchSeriesListPresenter(SearchSeriesListPresenterContract.IView view) {
        mView = view;
        courseApiService = RetrofitUtil.createService(CourseApiService.class);
    }

    @Override
    public void fetchData(final String keyword, final int pageNo, int pageSize) {
        Call<PaginationInfo<ChannelPageItemInfo>> call = courseApiService.searchSeriesResult(keyword, pageNo, pageSize);
        // The tag joins a fixed prefix with the keyword; keyword and pageNo are final so the
        // callback can read them.
        HttpUtil.request("search:series:fetchData" + keyword, call, new HttpResponse<PaginationInfo<ChannelPageItemInfo>>() {
            @Override
            public void onSuccess(PaginationInfo<ChannelPageItemInfo> data) {

                if (data != null) {
                    // Page 1 clears earlier contents before adding, so a new search never mixes in
                    // the previous keyword's series.
                    if (pageNo == 1) {
                        if (objectList != null) {
                            objectList.clear();
                        } else {
                            objectList = new ArrayList<>();
                        }
                        List<ChannelPageItemInfo> pageList = data.getPageList();
                        if (pageList != null) {
                            for (ChannelPageItemInfo channelPageItemInfo : pageList) {
                                // Each series carries the keyword that found it, so the view can
                                // use it per item.
                                channelPageItemInfo.setKeyword(keyword);
                                objectList.add(channelPageItemInfo);
                            }
                        }

                        // The empty state follows the size after filling, so 0 returned series
                        // give showEmptyView followed by showData with an empty list.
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
                        // Later pages skip objectList, but their items still get the keyword
                        // before they are handed over for appending.
                        List<ChannelPageItemInfo> pageList = data.getPageList();
                        if (pageList != null) {
                            for (ChannelPageItemInfo channelPageItemInfo : pageList) {
                                channelPageItemInfo.setKeyword(keyword);
                            }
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
