/*
 * Pairs the series search presenter, which loads a page by keyword, with view callbacks for first
 * pages, appended pages and the empty state.
 */
package com.cydetec.zhidao.module.course.presenter;

import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;

import java.util.List;

public interface SearchSeriesListPresenterContract {

    abstract class Presenter {

        public abstract void fetchData(String keyword, int pageNo, int pageSize);
    }


    interface IView {
        void showData(List<Object> list, boolean lastPage);

        void showNextPageData(List<ChannelPageItemInfo> list, boolean lastPage);

        void showEmptyView();

        void showRemoveEmptyView();
    }

}
