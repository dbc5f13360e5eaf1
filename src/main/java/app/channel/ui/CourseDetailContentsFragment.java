/*
 * Shows a course's sections in a ListView through a CourseContentsAdapter, and hands that adapter
 * the listener, course detail, recommendation floor and playing section. Callers may set the
 * listener and detail before the view exists. Both are kept in fields and applied once
 * onViewCreated has built the adapter and onActivityCreated has replayed the detail. The other
 * setters do nothing while the adapter is still null.
 */
package app.channel.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.course.AppRecommendFloor;
import com.cydetec.zhidao.bean.course.CourseDetailInfo;

import app.channel.adapter.CourseContentsAdapter;

public class CourseDetailContentsFragment extends Fragment {

    public interface ContentsListener {
        void onAllSectionsChanged();
        boolean canPlaySection();
        void onSectionClicked(CourseDetailInfo.SectionResource lecture);
    }

    private ListView contentsList;
    private CourseContentsAdapter adapter;
    private CourseDetailInfo detail;
    private ContentsListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_detail_contents, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentsList = view.findViewById(R.id.cd_contents_list);
        adapter = new CourseContentsAdapter(getContext());
        // Passes on a listener that was set before the view existed; setContentsListener handles
        // any later change.
        adapter.setListener(listener);
        contentsList.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replays a detail that setDetail stored before the view existed. By now onViewCreated has
        // built the adapter, so the getView check in setDetail passes.
        applyDetail();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setContentsListener(ContentsListener contentsListener){
        this.listener = contentsListener;
        if (adapter != null) {
            adapter.setListener(contentsListener);
        }
    }

    /**
     * The detail is always stored, but it reaches the adapter only once the view exists. A null
     * detail is stored without clearing what the adapter already shows.
     */
    public void setDetail(CourseDetailInfo detail) {
        this.detail = detail;
        if(detail != null && getView() != null) {
            adapter.setCourseInfo(detail);
        }
    }

    public void setRecommendFloor(AppRecommendFloor floor) {
        if (adapter != null) {
            adapter.setRecommendFloor(floor);
        }
    }

    /**
     * The tag becomes the adapter's playing resource id, which getCurrentPosition reads back.
     */
    public void setCurrentSection(int updateTag) {
        if (adapter != null) {
            adapter.setPlayingResourceId(updateTag);
        }
    }

    private void applyDetail() {
        setDetail(detail);
    }

    public void refreshContents() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the playing resource id rather than a list position, or -1 while no adapter exists.
     */
    public int getCurrentPosition() {
        return adapter != null ? adapter.getPlayingResourceId() : -1;
    }

    /**
     * The flag is forwarded as the adapter's play-enabled state, and then the list is redrawn so
     * rows reflect it.
     */
    public void setExpandedAll(boolean allSectionsExpanded) {
        if (adapter != null) {
            adapter.setPlayEnabled(allSectionsExpanded);
            adapter.notifyDataSetChanged();
        }
    }
}
