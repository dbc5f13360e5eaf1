/*
 * Hosts two CommentListFragment tabs in an auto-height view pager: noteFragment, created with
 * MainType 1 and shown first, and commentFragment, created with MainType 2 and shown second.
 * setComments stores the list and count for one kind, together with the shared mainType and
 * totalCount, then forwards them to the matching child. Both children are created only on the
 * first onCreateView, and the forwarding methods rely on them existing. onActivityCreated then
 * pushes both data sets.
 */
package app.channel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.commentAndNote.CourseCommentInfo;
import com.cydetec.zhidao.common.view.ViewPagerTabLayout;
import com.cydetec.zhidao.module.course.view.AutoHeightViewPager;

import app.channel.adapter.TitledFragmentListAdapter;

import java.util.List;

public class CommentNoteFragment extends Fragment {

    private int mainType;
    private List<CourseCommentInfo> comments;
    private int commentCount;
    private int noteCount;

    /**
     * noteFragment receives the comments data and commentFragment receives the notes data.
     */
    CommentListFragment noteFragment;
    CommentListFragment commentFragment;

    private View rootView;
    /**
     * Last total passed to setComments, shared by both kinds.
     */
    int totalCount;
    private List<CourseCommentInfo> notes;

    /**
     * Forwards to the child matching type, in setData's argument order. totalCount becomes the
     * child's relation type, the stored per-kind count becomes its displayed total, and mainType
     * becomes its relation id.
     */
    private void refreshComments(int type, int totalCount) {
        if (!isAdded()) {
            return;
        }
        if (type == 1) {
            noteFragment.setData(totalCount, commentCount, mainType, comments);
        } else {
            commentFragment.setData(totalCount, noteCount, mainType, notes);
        }
    }

    /**
     * Type 1 stores the count and list as comment data, and any other type stores them as note
     * data. mainType and totalCount are overwritten for both kinds.
     */
    public void setComments(int type, int totalCount, int count, int mainType, List<CourseCommentInfo> comments) {
        this.mainType = mainType;
        this.totalCount = totalCount;
        if (type == 1) {
            this.commentCount = count;
            this.comments = comments;
        } else {
            this.noteCount = count;
            this.notes = comments;
        }
        refreshComments(type, totalCount);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pushes both data sets once the activity exists, which covers setComments calls made
        // before the fragment was added. A kind that was never set passes a null list, which the
        // child shows as empty.
        noteFragment.setData(totalCount, commentCount, mainType, comments);
        commentFragment.setData(totalCount, noteCount, mainType, notes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is inflated once and reused across view recreations. On reuse it is
        // detached from its old parent's child list before being returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_comment_note_layout, container, false);

            // The adapter uses the child fragment manager, so the tab fragments belong to this
            // fragment. The first tab label goes with noteFragment and the second with
            // commentFragment.
            TitledFragmentListAdapter mAdapter = new TitledFragmentListAdapter(getChildFragmentManager());
            AutoHeightViewPager mViewPager = rootView.findViewById(R.id.comment_note_pager_block);
            ViewPagerTabLayout mViewPagerTabLayout = rootView.findViewById(R.id.comment_note_table);

            noteFragment = new CommentListFragment();
            Bundle commentBundle = new Bundle();
            commentBundle.putInt("MainType", 1);
            noteFragment.setArguments(commentBundle);

            commentFragment = new CommentListFragment();
            Bundle noteBundle = new Bundle();
            noteBundle.putInt("MainType", 2);
            commentFragment.setArguments(noteBundle);

            mAdapter.addFragment(noteFragment, "评论");
            mAdapter.addFragment(commentFragment, "笔记");

            mViewPager.setAdapter(mAdapter);
            // The tab layout is bound to the pager only after the adapter has been set.
            mViewPagerTabLayout.setViewPager(mViewPager);

        } else {
            ViewParent parent = rootView.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                // This removes only rootView from the old parent.
                group.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
