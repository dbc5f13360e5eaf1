/*
 * Pairs the lecturer search presenter, which loads a page by keyword and filter type, with view
 * callbacks for first pages, appended pages and the empty state.
 */
package com.cydetec.zhidao.module.course.presenter;

import com.cydetec.zhidao.bean.course.SearchLectuerItemInfo;

import java.util.List;

public interface SearchLectureListPresenterContract {

    abstract class Presenter {

        public abstract void fetchData(String keyword, int filterType, int pageNo, int pageSize);
    }


    interface IView {
        void showData(List<Object> list, boolean lastPage);

        void showNextPageData(List<SearchLectuerItemInfo> list, boolean lastPage);

        void showEmptyView();

        void showRemoveEmptyView();
    }

}
