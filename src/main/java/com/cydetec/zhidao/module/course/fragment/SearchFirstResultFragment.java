/*
 * Builds a summary tab from a single search response, showing at most one lecturer row and up to
 * three course rows. Each section has a control that switches the ViewPager and the tab strip
 * together to the full list: index 2 for lecturers and index 1 for courses. attach supplies the
 * course search, the pager and the tab strip, and creates the course adapter. bindData stores the
 * response and, once the view exists, chooses among four layouts depending on whether lecturers
 * and courses are present. When neither is present it shows a recommendation list instead.
 * onCreateView and attach can run in either order, because whichever runs second connects mAdapter
 * to listView.
 */
package com.cydetec.zhidao.module.course.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.common.SearchPaginationInfo;
import com.cydetec.zhidao.bean.course.SearchLectuerItemInfo;
import com.cydetec.zhidao.bean.course.SearchRecommendItemInfo;
import com.cydetec.zhidao.bean.course.SearchResultItemInfo;
import com.cydetec.zhidao.common.view.tabview.TabHorizontalScroll;
import com.cydetec.zhidao.module.course.adapter.SearchLecturerResultAdapter;
import com.cydetec.zhidao.module.course.adapter.SearchRecommendAdapter;
import com.cydetec.zhidao.module.course.adapter.SearchResultAdapter;
import com.cydetec.zhidao.module.course.interfaces.ICourseSearch;

import java.util.List;

public class SearchFirstResultFragment extends Fragment {
    private final String TAG = "SearchFirstResultFragment";
    private ICourseSearch mCourseSearch;
    private ListView listView;
    private ListView leclistView;
    private View view;
    private SearchResultAdapter mAdapter;
    private SearchLecturerResultAdapter lecAdapter;
    /**
     * Set at the end of onCreateView. Until then bindData only stores the response.
     */
    private boolean isViewCreated = false;
    private View mNoDataView;
    private ListView mRecommendListView;
    private SearchRecommendAdapter mRecommendAdapter;
    private Button button;
    private TextView toCourse;
    private ConstraintLayout courseLayout;


    private SearchPaginationInfo<SearchResultItemInfo> body;

    private ViewPager viewPager;

    private TabHorizontalScroll tabHorizontalScroll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_search_first_result, null);
            button = view.findViewById(R.id.toLec);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The pager and tab strip stay null until attach runs, so earlier taps do
                    // nothing. Both are moved to the same index so the strip matches the page.
                    if (viewPager != null && tabHorizontalScroll != null) {
                        viewPager.setCurrentItem(2);
                        tabHorizontalScroll.setCurTab(2);
                    }
                }
            });
            courseLayout=view.findViewById(R.id.courseResLayout);
            mNoDataView = view.findViewById(R.id.sr_nodata);
            mNoDataView.setVisibility(View.GONE);

            toCourse=view.findViewById(R.id.textView2);
            toCourse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null && tabHorizontalScroll != null) {
                        viewPager.setCurrentItem(1);
                        tabHorizontalScroll.setCurTab(1);
                    }
                }
            });
            leclistView = view.findViewById(R.id.lecres);
            lecAdapter = new SearchLecturerResultAdapter(getContext());
            leclistView.setAdapter(lecAdapter);
            listView = view.findViewById(R.id.courselist);
            // attach may already have created the course adapter, in which case it is connected
            // here. If it has not, attach connects it later.
            if (mAdapter != null) {
                listView.setAdapter(mAdapter);
            }

            View mRecommendHeavView = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_no_data_hint, null);
            mRecommendAdapter = new SearchRecommendAdapter(getContext());
            mRecommendListView = view.findViewById(R.id.sr_recommend_listview);
            mRecommendListView.addHeaderView(mRecommendHeavView);
            mRecommendListView.setAdapter(mRecommendAdapter);

            isViewCreated = true;
        }

        return view;
    }

    public void attach(ICourseSearch courseSearch, SearchPaginationInfo<SearchResultItemInfo> info
            , ViewPager vp
            , TabHorizontalScroll horizontalScroll
    ) {
        mCourseSearch = courseSearch;
        body = info;
        viewPager = vp;
        tabHorizontalScroll = horizontalScroll;
        mAdapter = new SearchResultAdapter(getContext(), mCourseSearch);
        // listView is still null when attach runs before onCreateView, and onCreateView then sets
        // the adapter instead.
        if (listView != null) {
            listView.setAdapter(mAdapter);
        }
    }

    public void bindData(SearchPaginationInfo<SearchResultItemInfo> data) {
        // The response is stored before the view check, so body always holds the latest data.
        body = data;
        if (!isViewCreated) {
            return;
        }

        if (body != null) {
            boolean isLecutureHas = false;
            boolean isCourseHas = false;
            // A null lecturer list counts the same as an empty one. Courses count as present only
            // when totalCount is above zero, not by the size of the page list.
            if (body.getLectureList() != null && body.getLectureList().size() > 0) {
                isLecutureHas = true;
            }
            if (body.getData().getTotalCount() > 0) {
                isCourseHas = true;
            }

            // Each combination of the two flags gets its own layout. For example, no lecturers and
            // 5 courses hides the lecturer section, shows three course rows and hides the no-data
            // panel.
            if (!isLecutureHas && !isCourseHas) {
                hideLecturerLayout();
                hideCourseLayout();
                updateNoDataView(body.getChoiceCourses());
            } else if (isLecutureHas && isCourseHas) {
                mNoDataView.setVisibility(View.GONE);
                showLecData(body);
                showCourseData(body);
            } else if (isLecutureHas) {
                showLecData(body);
                hideCourseLayout();
                mNoDataView.setVisibility(View.GONE);
            } else if (isCourseHas) {
                hideLecturerLayout();
                showCourseData(body);
                mNoDataView.setVisibility(View.GONE);
            }
        }
    }

    private void showLecData(SearchPaginationInfo<SearchResultItemInfo> body) {
        mNoDataView.setVisibility(View.GONE);
        int leClen = body.getLectureList().size();
        // Only one lecturer row is ever shown, so the see-all button is needed only when there are
        // at least two lecturers. With 3 lecturers there is one row and the button is visible.
        if (leClen <= 1) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
        }
        leclistView.setVisibility(View.VISIBLE);
        // subList(0, 1) needs at least one lecturer, and bindData calls this method only when the
        // list is non-empty.
        lecAdapter.setResultDatas(body.getFloorName(), body.getLectureList().subList(0, 1), true);
        // The button label is built around the full lecturer count and passed to
        // SensitiveDataMonitor.monitor before it is shown.
        String lecText = "\u67e5\u770b\u5168\u90e8" + leClen + "\u4f4d\u8bb2\u5e08";
        SensitiveDataMonitor.monitor(lecText);
        button.setText(lecText);
        scrollListView2Top(leclistView);
    }

    private void showCourseData(SearchPaginationInfo<SearchResultItemInfo> body) {
        courseLayout.setVisibility(View.VISIBLE);

        int courseLen=body.getData().getTotalCount();
        // Up to three course rows are shown, so the see-all link appears only above that. A total
        // of 2 hides it, and a total of 7 shows it with 7.
        if(courseLen<=3){
            toCourse.setVisibility(View.GONE);
        } else {
            toCourse.setVisibility(View.VISIBLE);
        }
        String courseText = "\u67e5\u770b\u5168\u90e8"+courseLen+"\u95e8\u8bfe";
        SensitiveDataMonitor.monitor(courseText);
        toCourse.setText(courseText);

        // Math.min keeps subList inside the page when it holds fewer than three rows, for example
        // 0 to 2 for a page of two. A null page list is passed on as null.
        mAdapter.setResultDatas(body.getFloorName(), body.getData().getPageList() != null ? body.getData().getPageList().subList(0, Math.min(3, body.getData().getPageList().size())) : null, true);
        scrollListView2Top(listView);
    }

    /**
     * Hides both the lecturer button and the lecturer list.
     */
    private boolean hideLecturerLayout() {
        button.setVisibility(View.GONE);
        leclistView.setVisibility(View.GONE);
        return true;
    }

    private void hideCourseLayout() {
        courseLayout.setVisibility(View.GONE);
    }

    private void updateNoDataView(List<SearchRecommendItemInfo> datas) {
        mNoDataView.setVisibility(View.VISIBLE);
        // The header view counts toward getCount, so the scroll reset runs here even before any
        // recommendations are loaded.
        scrollListView2Top(mRecommendListView);
        mRecommendAdapter.setRecommendDatas(datas);
    }

    /**
     * Unwraps a header-wrapping adapter to its inner BaseAdapter and sets it again so the list
     * resets to the first row. Nothing happens when the adapter is empty.
     */
    public void scrollListView2Top(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter.getCount() != 0) {
            BaseAdapter wrappedAdapter = null;
            if (WrapperListAdapter.class.isAssignableFrom(adapter.getClass())) {
                wrappedAdapter = (BaseAdapter) ((WrapperListAdapter) adapter).getWrappedAdapter();
            } else {
                wrappedAdapter = (BaseAdapter) adapter;
            }

            listView.setAdapter(wrappedAdapter);
            listView.setSelection(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the lecturer rows every time the fragment resumes, provided the view has been
        // built.
        if (view!=null && lecAdapter != null) {
            lecAdapter.notifyDataSetChanged();
        }
    }

}
