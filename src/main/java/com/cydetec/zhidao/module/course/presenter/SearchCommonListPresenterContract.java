/*
 * Pairs the course search presenter, which loads a page by keyword and filter codes, with the view
 * callbacks it drives for first pages, appended pages and the empty state.
 */
package com.cydetec.zhidao.module.course.presenter;

import com.cydetec.zhidao.bean.course.SearchResultItemInfo;

import java.util.List;

public interface SearchCommonListPresenterContract {

    abstract class Presenter {

        public abstract void fetchData(String keyword, int filterFlag, int cateId, int order, int videoType, int pageNo, int pageSize);
    }


    interface IView {

        void showData(List<Object> list, boolean lastPage);

        void showNextPageData(List<SearchResultItemInfo> list, boolean lastPage);

        void showEmptyView();

        void showRemoveEmptyView();
    }

}
