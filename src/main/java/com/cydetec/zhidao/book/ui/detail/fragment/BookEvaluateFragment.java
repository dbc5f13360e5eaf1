/*
 * Shows up to ten of a book's comments, taken from the community comment info in the book detail
 * LiveData of the activity-scoped BookDetailViewModel. setBookDetail looks up the views, wires the
 * publish label and copies the comments into mCommentList. updateView then rebuilds the whole
 * comment container from mCommentList and mTotalComments, and it runs again after every delete.
 * The publish label and a "view all" link, which appears only when the total is over ten, both
 * send logged-out users to LoginActivity and other users to an all-comments page opened through
 * Router with a Bundle of relation parameters.
 */
package com.cydetec.zhidao.book.ui.detail.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.bean.commentAndNote.CourseCommentInfo;
import com.cydetec.zhidao.book.model.BookCommentInfoBean;
import com.cydetec.zhidao.book.model.EBookDetailBean;
import com.cydetec.zhidao.book.ui.detail.viewmodel.BookDetailViewModel;
import com.cydetec.zhidao.book.ui.reader.utils.ScreenUtil;
import com.cydetec.zhidao.common.util.LoginUtil;
import com.cydetec.zhidao.module.account.activity.LoginActivity;
import com.cydetec.zhidao.module.course.view.CommentItemView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BookEvaluateFragment extends Fragment {

    /**
     * Prefix of the total label, e.g. with 23 comments it reads 全部评论（23）.
     */
    private static final String COMMENT_LABEL_ALL_BOOK = "全部评论";

    /**
     * Book id read from the view model, sent as a string to the all-comments page.
     */
    private int mRelationId;
    /**
     * Comment total reported by the server. It can be larger than mCommentList, and it is lowered
     * by one locally on each delete.
     */
    private int mTotalComments = 0;
    /**
     * Relation type sent as the string "20" to the all-comments page.
     */
    private int mRelationType = 20;

    /**
     * Comments shown in the container; cleared and refilled each time detail data with comments
     * arrives.
     */
    private List<CourseCommentInfo> mCommentList = new ArrayList<>();

    /**
     * 评论布局
     */
    private LinearLayout mCommentContainer;
    private TextView totalLabel;    // 评论布局里的 全部评论 标签
    private TextView noDataView;    // 评论布局里的 无数据提示
    private TextView publishLabel;  // 评论布局里的 发表评论 文本

    private BookDetailViewModel mViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_detail_evaluate,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(getActivity()).get(BookDetailViewModel.class);
        // The book id is read once here, so later navigations use the id the view model had when
        // the fragment was attached.
        mRelationId = mViewModel.getBookId();

        setObserver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置观察者
     */
    private void setObserver() {

        /**
         * 详情数据
         */
        mViewModel.bookDetailBeanMutableLiveData.observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object result) {
                setBookDetail((EBookDetailBean) result);
            }
        });

    }

    /**
     * 设置评论数据
     */
    private void setBookDetail(EBookDetailBean result) {
        if (null == result) {
            return;
        }

        BookCommentInfoBean commentList = result.getCommunityCommentInfo();

        // The views are looked up on each detail emission rather than once at view creation.
        mCommentContainer = getView().findViewById(R.id.layout_comment_container);

        /**
         * 1.没有评论数据
         */
        totalLabel = getView().findViewById(R.id.tv_all_comment_label);
        publishLabel = getView().findViewById(R.id.tv_publish_comment);
        noDataView = getView().findViewById(R.id.text_no_data);
        // With no comment info the no-data text is shown and the publish label gets no click
        // handler in this call.
        if (commentList == null) {
            noDataView.setVisibility(View.VISIBLE);
            return;
        }

        /**
         * 2.设置跳转全部评论页
         */
        publishLabel.setOnClickListener(view -> {
            // The login check runs at click time, so signing in later takes effect without
            // rebinding.
            boolean isLogin = !LoginUtil.getInstance().hasNoLogin();
            if (!isLogin) {

                startActivity(new Intent(getContext(), LoginActivity.class));

            } else {

                gotoAllCommentsPage(1);

            }
        });

        /**
         * 3.显示评论列表
         */
        mTotalComments = commentList.getTotal();
        // The total is stored before the empty-list check, but updateView only runs when the list
        // has entries.
        List<CourseCommentInfo> comments = commentList.getCommentList();
        if (comments == null || comments.isEmpty()) {
            noDataView.setVisibility(View.VISIBLE);
            return;
        }

        mCommentList.clear();
        mCommentList.addAll(comments);
        updateView();
    }

    private void updateView() {

        // Full-width parentheses wrap the count, e.g. total 7 gives 全部评论（7）.
        String totalText = COMMENT_LABEL_ALL_BOOK + "（" + mTotalComments + "）";
        SensitiveDataMonitor.monitor(totalText);
        totalLabel.setText(totalText);

        noDataView.setVisibility(View.GONE);
        mCommentContainer.setVisibility(View.VISIBLE);

        // total is the number of loaded comments; the divider and the link below use
        // mTotalComments instead.
        int total = mCommentList.size();
        // Clearing first lets updateView be called again after a delete without duplicating rows,
        // the link or the spacer.
        mCommentContainer.removeAllViews();
        // At most ten rows are built even if more comments were loaded.
        int maxShow = Math.min(total,10);

        for (int i = 0; i < maxShow; i++) {
            CommentItemView commentItem = new CommentItemView(getActivity());
            TextView noteTitle = commentItem.findViewById(R.id.tv_note_title);
            noteTitle.setVisibility(View.GONE);
            commentItem.setCommentInfo(mCommentList.get(i), 0);
            // Every loaded comment with the deleted id is removed, the total is lowered once, and
            // the container is rebuilt. For example, a total of 11 with ten rows becomes 10 after
            // one delete, so the "view all" link disappears and nine rows remain.
            commentItem.setItemDeleteListener(commentId -> {
                Iterator<CourseCommentInfo> iterator = mCommentList.iterator();
                while (iterator.hasNext()) {
                    if (commentId == iterator.next().getId()) {
                        iterator.remove();
                    }
                }
                mTotalComments--;
                updateView();

            });

            // The last loaded row hides its divider only when the total is ten or fewer, since
            // otherwise the link follows it. With 3 comments, row 2 has no divider; with 15
            // loaded, the loop stops at row 9 and every row keeps its divider.
            if (mTotalComments <= 10 && i == total - 1) {
                commentItem.setDividerVisibility(View.GONE);
            }

            mCommentContainer.addView(commentItem);
        }

        // The link text uses the server total, e.g. 37 gives 查看全部37条评论.
        if (mTotalComments > 10) {
            TextView moreTextView = new TextView(getActivity());
            String moreText = "查看全部" + mTotalComments + "条评论";
            SensitiveDataMonitor.monitor(moreText);
            moreTextView.setText(moreText);
            moreTextView.setTextColor(getResources().getColor(R.color.color_FF507DAF));
            moreTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
            // The 20dp top padding is converted to pixels by UIUtils.getPx before being applied.
            moreTextView.setPadding(0, UIUtils.getPx(20.0F), 0, 0);
            moreTextView.setGravity(Gravity.CENTER);
            moreTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isLogin = !LoginUtil.getInstance().hasNoLogin();
                    if (!isLogin) {

                        startActivity(new Intent(getContext(), LoginActivity.class));

                    } else {

                        gotoAllCommentsPage(1);

                    }
                }
            });

            mCommentContainer.addView(moreTextView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // 在评论栏底部追加留白view
        LinearLayout linearLayout = new LinearLayout(getActivity());
        // A 180dp spacer is appended as the container's last child on every rebuild, after the
        // rows and any link.
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        View bottomPaddingView = new View(getActivity());
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(180));
        bottomPaddingView.setLayoutParams(linearLayoutParams);
        linearLayout.addView(bottomPaddingView);
        mCommentContainer.addView(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }


    /**
     * 去全部评论页
     */
    private void gotoAllCommentsPage(int tabIndex) {

        // Every value goes into the bundle as a string, including the numeric relation id and
        // type.
        Bundle bundle = new Bundle();
        bundle.putString("relationId", String.valueOf(mRelationId));
        bundle.putString("relationType", String.valueOf(mRelationType));
        bundle.putString("orderType", "1");
        bundle.putString("type", "1");
        bundle.putString("windowState", String.valueOf(2));
        // The route is opened from the host activity with request code 1011 and the bundle built
        // above.
        Router.create("zhidao://flutter/base/container?flutter_url=zhidao/page/allcommentspage")
                .requestCode(1011)
                .with(bundle)
                .navigate(getActivity());

    }

}
