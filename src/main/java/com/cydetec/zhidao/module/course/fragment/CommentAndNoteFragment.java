/*
 * Hosts a two-page pager of comment and note children, both CommonCommentFragment, told apart by
 * MainType 1 and 2. A caller passes data through setSubCommentFragmentDetail. It is forwarded at
 * once to the matching child if this fragment is added; otherwise it stays in fields until
 * onActivityCreated pushes both sets. The root view and children are built once and reused when
 * the view is created again.
 */
package com.cydetec.zhidao.module.course.fragment;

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
import com.cydetec.zhidao.module.course.adapter.AudioCoursePagerAdapterV2;
import com.cydetec.zhidao.module.course.view.AutoHeightViewPager;

import java.util.List;

/**
 * 评论与笔记父容器
 */
public class CommentAndNoteFragment extends Fragment {

    /**
     * Reused across view creations, so the pager and children are built only once per instance.
     */
    private View mRootView;
    private List<CourseCommentInfo> mCommentList;
    private List<CourseCommentInfo> mNoteList;
    private int mTotalComments;
    private int mTotalNotes;
    private int mCourseId;
    /**
     * Shared by both children and overwritten by each setSubCommentFragmentDetail call, as is
     * mCourseId.
     */
    int mRelationType;
    CommonCommentFragment mCommentFragment;
    CommonCommentFragment mNoteFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // onActivityCreated uses the children created here, so it depends on this branch having
        // run first.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_comment_note_layout, container, false);
            AudioCoursePagerAdapterV2 pagerAdapter = new AudioCoursePagerAdapterV2(getChildFragmentManager());
            AutoHeightViewPager viewPager = (AutoHeightViewPager) mRootView.findViewById(R.id.comment_note_pager_block);
            ViewPagerTabLayout tabLayout = (ViewPagerTabLayout) mRootView.findViewById(R.id.comment_note_table);
            // 初始化评论
            mCommentFragment = new CommonCommentFragment();
            Bundle commentBundle = new Bundle();
            // MainType 1 pairs with commentType 1 in setSubCommentFragmentDetail; 2 is the note
            // page.
            commentBundle.putInt("MainType", 1);
            mCommentFragment.setArguments(commentBundle);
            // 初始化笔记
            mNoteFragment = new CommonCommentFragment();
            Bundle noteBundle = new Bundle();
            noteBundle.putInt("MainType", 2);
            mNoteFragment.setArguments(noteBundle);
            pagerAdapter.addFragment(mCommentFragment, "评论");
            pagerAdapter.addFragment(mNoteFragment, "笔记");
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setViewPager(viewPager);
        } else {
            // A view can have only one parent, and adding a reused root that still has one throws
            // IllegalStateException, so it is detached first.
            ViewParent parent = mRootView.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup rootView = (ViewGroup) parent;
                rootView.removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 初始化评论和笔记数据
        mCommentFragment.setCommentDetail(mRelationType, mTotalComments, mCourseId, mCommentList);
        mNoteFragment.setCommentDetail(mRelationType, mTotalNotes, mCourseId, mNoteList);
    }

    public void setSubCommentFragmentDetail(int commentType, int relationType,
                                            int commentCount, int courseId,
                                            List<CourseCommentInfo> commentList) {
        mCourseId = courseId;
        mRelationType = relationType;
        // Type 1 fills the comment fields, and any other value fills the note fields.
        if (commentType == 1) {
            mTotalComments = commentCount;
            mCommentList = commentList;
        } else {
            mTotalNotes = commentCount;
            mNoteList = commentList;
        }
        updateSubCommentFragmentDetail(commentType, relationType);
    }

    private void updateSubCommentFragmentDetail(int commentType, int relationType) {
        // If not yet added, the data waits in fields for onActivityCreated.
        if (isAdded()) {
            if (commentType == 1) {
                mCommentFragment.setCommentDetail(relationType, mTotalComments, mCourseId, mCommentList);
            } else {
                mNoteFragment.setCommentDetail(relationType, mTotalNotes, mCourseId, mNoteList);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
