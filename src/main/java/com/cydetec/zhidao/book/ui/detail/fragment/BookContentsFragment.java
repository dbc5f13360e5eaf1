/*
 * Shows a book's table of contents as a collapsible tree in a RecyclerView, sharing
 * BookDetailViewModel with the host activity. When the detail LiveData emits a non-null value, the
 * full contents list held by the view model is shown. Clicks on first-, second- and third-level
 * entries flip that entry's expanded state, copy it to every entry whose matching level id equals
 * the clicked id, then rebuild the visible list from all entries marked hasExpand. A plain item
 * click finds the entry's index in the full list, stores it in the view model and asks the view
 * model to open the reader.
 */
package com.cydetec.zhidao.book.ui.detail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.book.callback.OnBookContentCallBack;
import com.cydetec.zhidao.book.model.BookCateLogTreeBean;
import com.cydetec.zhidao.book.model.EBookDetailBean;
import com.cydetec.zhidao.book.ui.detail.adapter.BookContentsAdapter;
import com.cydetec.zhidao.book.ui.detail.viewmodel.BookDetailViewModel;

import java.util.ArrayList;
import java.util.List;

public class BookContentsFragment extends Fragment {

    /**
     *  目录列表
     */
    private RecyclerView rvContents;
    /**
     * Created with null data; rows only appear once replaceAndNotify is called from the observer
     * or a click handler.
     */
    private BookContentsAdapter bookContentsAdapter;

    private BookDetailViewModel mViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_detail_contents,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoping to the activity gives this fragment the same view model, and therefore the same
        // contents list and detail data, as the activity and its other fragments.
        mViewModel = ViewModelProviders.of(getActivity()).get(BookDetailViewModel.class);
        rvContents = getView().findViewById(R.id.rv_contents);
        bookContentsAdapter = new BookContentsAdapter(getActivity(), null, 1);
        rvContents.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        rvContents.setAdapter(bookContentsAdapter);
        bookContentsAdapter.setCurrentPosition(-1);

        setObserver();
        setListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setListener(){

        /**
         * 目录列表点击
         */
        bookContentsAdapter.setOnContentListener(new OnBookContentCallBack() {

            @Override
            public void firstClick(BookCateLogTreeBean bookCateLogTreeBean) {

                // The clicked entry flips first, and every entry in the full list whose firstId
                // equals its id then takes that new state in both hasExpand and showExpand. For
                // example, collapsing a chapter with id 5 hides every entry with firstId 5,
                // including deeper ones that were expanded.
                int idTag = bookCateLogTreeBean.getId();
                bookCateLogTreeBean.setShowExpand(!bookCateLogTreeBean.isShowExpand());

                List<BookCateLogTreeBean> allData = mViewModel.getContentsList();
                for (BookCateLogTreeBean item : allData) {
                    if(item.getFirstId() == idTag){
                        item.setHasExpand(bookCateLogTreeBean.isShowExpand());
                        item.setShowExpand(bookCateLogTreeBean.isShowExpand());
                    }
                }

                // The visible list is rebuilt from the whole contents list on every click, so it
                // keeps the full list's order and reflects all levels' flags, not just the one
                // just toggled.
                List<BookCateLogTreeBean> hasExpand = new ArrayList<>();
                for (BookCateLogTreeBean item : allData) {
                    if(item.isHasExpand()){
                        hasExpand.add(item);
                    }
                }

                // The adapter receives a new list object on each toggle.
                bookContentsAdapter.replaceAndNotify(hasExpand);
            }

            @Override
            public void secondClick(BookCateLogTreeBean bookCateLogTreeBean) {
                // Same toggle as firstClick, but only entries whose secondId equals the clicked id
                // are shown or hidden.
                int idTag = bookCateLogTreeBean.getId();
                bookCateLogTreeBean.setShowExpand(!bookCateLogTreeBean.isShowExpand());

                List<BookCateLogTreeBean> allData = mViewModel.getContentsList();
                for (BookCateLogTreeBean item : allData) {
                    if(item.getSecondId() == idTag){
                        item.setHasExpand(bookCateLogTreeBean.isShowExpand());
                        item.setShowExpand(bookCateLogTreeBean.isShowExpand());
                    }
                }

                List<BookCateLogTreeBean> hasExpand = new ArrayList<>();
                for (BookCateLogTreeBean item : allData) {
                    if(item.isHasExpand()){
                        hasExpand.add(item);
                    }
                }

                bookContentsAdapter.replaceAndNotify(hasExpand);
            }

            @Override
            public void threeClick(BookCateLogTreeBean bookCateLogTreeBean) {
                // Same toggle again, matching on threeId for entries under a third-level entry.
                int idTag = bookCateLogTreeBean.getId();
                bookCateLogTreeBean.setShowExpand(!bookCateLogTreeBean.isShowExpand());

                List<BookCateLogTreeBean> allData = mViewModel.getContentsList();
                for (BookCateLogTreeBean item : allData) {
                    if(item.getThreeId() == idTag){
                        item.setHasExpand(bookCateLogTreeBean.isShowExpand());
                        item.setShowExpand(bookCateLogTreeBean.isShowExpand());
                    }
                }

                List<BookCateLogTreeBean> hasExpand = new ArrayList<>();
                for (BookCateLogTreeBean item : allData) {
                    if(item.isHasExpand()){
                        hasExpand.add(item);
                    }
                }

                bookContentsAdapter.replaceAndNotify(hasExpand);
            }

            @Override
            public void onItemClick(BookCateLogTreeBean bookCateLogTreeBean) {

                // The index is a position in the full contents list, not in the possibly collapsed
                // visible list. It stays 0 when no entry has the clicked id, so the first entry is
                // then chosen.
                int targetIdIndex = 0;
                for (int i = 0; i < mViewModel.getContentsList().size(); i++) {
                    if( bookCateLogTreeBean.getId() == mViewModel.getContentsList().get(i).getId()) {
                        targetIdIndex = i;
                        break;
                    }
                }

                // The chapter index and the click flag are both stored before jumpToReader is
                // called.
                mViewModel.setBookChapterIndex(targetIdIndex);
                mViewModel.setFContentClick(true);
                mViewModel.jumpToReader();
            }
        });

    }

    /**
     * 设置观察者
     */
    private void setObserver() {

        /**
         * 目录数据
         */
        mViewModel.bookDetailBeanMutableLiveData.observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object result) {
                // The emitted value is cast to EBookDetailBean; only its null check is used,
                // because the rows come from the view model's own contents list.
                setBookDetail((EBookDetailBean) result);
            }
        });

    }

    /**
     * 设置目录数据
     */
    private void setBookDetail(EBookDetailBean result) {
        // A null detail leaves the adapter as it is, and so does an empty contents list.
        if (null == result) {
            return;
        }

        if(!mViewModel.getContentsList().isEmpty()){
            bookContentsAdapter.replaceAndNotify(mViewModel.getContentsList());
        }
    }

}
