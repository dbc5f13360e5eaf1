/*
 * Renders the e-book's comment section from the community comment info carried by the shared
 * EBookDetailViewModel's book detail data. Each emission copies the comment list into the comments
 * field and rebuilds the container by hand: up to ten CommentItemView rows, a link to the full
 * comment page when the total exceeds ten, and a bottom spacer. totalCount holds the server's
 * total and drives the label and the link, while comments drives the rows; deleting a row removes
 * it from the list, decrements the total and rebuilds. Publishing or viewing all comments sends a
 * guest to login and a logged-in user to a Flutter comment page.
 */
package book.detail;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.commentAndNote.CourseCommentInfo;
import com.cydetec.zhidao.book.model.BookCommentInfoBean;
import com.cydetec.zhidao.book.model.EBookDetailBean;
import com.cydetec.zhidao.module.account.activity.LoginActivity;
import com.cydetec.zhidao.module.course.view.CommentItemView;

import app.display.DisplayUtil;
import app.share.LoginManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ebook.viewmodel.EBookDetailViewModel;

/**
 * des：电子书评论
 */
public class BookCommentFragment extends Fragment {
    private EBookDetailViewModel viewModel;
    /**
     * Book id passed as relationId to the comment page; read from the view model in
     * onActivityCreated.
     */
    private int relationId;
    /**
     * Server-reported comment count, kept apart from comments.size(); it alone decides the label,
     * the last-row divider and the more link.
     */
    private int totalCount = 0;
    private int pageSize = 20;
    private List<CourseCommentInfo> comments = new ArrayList<>();
    private LinearLayout commentContainer;
    private TextView commentLabel;
    private TextView emptyView;
    private TextView publishButton;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Activity-scoped, so the book id and detail data come from the same view model the other
        // detail fragments use.
        viewModel = ViewModelProviders.of(getActivity()).get(EBookDetailViewModel.class);
        relationId = viewModel.getBookId();
        observeBookDetail();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_detail_evaluate, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Packs every argument as a string and opens the Flutter all-comments page through the router;
     * request code 1011 tags the result of that navigation.
     */
    private void openAllComments(int type) {
        Bundle bundle = new Bundle();
        bundle.putString("relationId", relationId + "");
        bundle.putString("relationType", pageSize + "");
        bundle.putString("orderType", "1");
        bundle.putString("type", "1");
        bundle.putString("windowState", 2 + "");
        Router.create("zhidao://flutter/base/container?flutter_url=zhidao/page/allcommentspage").requestCode(1011).with(bundle).navigate(getActivity());
    }

    /**
     * 添加评论
     *
     * @param v
     */
    private void onPublishClick(View v) {
        // A guest is sent to the login screen, and a logged-in user opens the comment page.
        if (!LoginManager.getInstance().isLoggedIn()) {
            startActivity(new Intent(getContext(), LoginActivity.class));
        } else {
            openAllComments(1);
        }
    }

    /**
     * 删除评论
     *
     * @param id
     */
    private void removeComment(long id) {
        // Iterator.remove drops entries during the loop without a ConcurrentModificationException;
        // every entry with the given id is removed.
        Iterator<CourseCommentInfo> iterator = comments.iterator();
        while (iterator.hasNext()) {
            CourseCommentInfo info = iterator.next();
            if (id == info.getId()) {
                iterator.remove();
            }
        }
        //评论减一
        totalCount--;
        // Rebuilds the rows and the label from the updated list and count.
        refreshCommentList();
    }

    private void renderComments(EBookDetailBean bean) {
        if (bean == null) {
            return;
        }
       BookCommentInfoBean communityCommentInfo= bean.getCommunityCommentInfo();
        // Views are looked up on each render, so refreshCommentList, and removeComment through it,
        // depend on a render having run first.
        commentContainer = getView().findViewById(R.id.layout_comment_container);
        commentLabel = getView().findViewById(R.id.tv_all_comment_label);
        publishButton = getView().findViewById(R.id.tv_publish_comment);
        emptyView = getView().findViewById(R.id.text_no_data);
        // Without comment info the empty view shows and the publish button gets no click listener.
        if (null==communityCommentInfo){
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        publishButton.setOnClickListener(v -> {
            onPublishClick(v);
        });
        totalCount = communityCommentInfo.getTotal();
        List<CourseCommentInfo> commentList =communityCommentInfo.getCommentList();
        // A missing or empty list returns before comments is cleared, so the container is neither
        // cleared nor hidden here.
        if (null==commentList||commentList.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        // Replaces, rather than appends to, the local list on each emission.
        comments.clear();
        comments.addAll(commentList);
        refreshCommentList();
    }
    private void observeBookDetail(){
        viewModel.bookDetailData.observe(this,detailBean->{
            renderComments(detailBean);
        });
    }
    private void refreshCommentList() {
        commentLabel.setText("全部评论（" + totalCount + "）");

        // Hides the empty view an earlier render may have shown.
        emptyView.setVisibility(View.GONE);
        commentContainer.setVisibility(View.VISIBLE);
        int length = comments.size();
        //清空之前view
        commentContainer.removeAllViews();
        //取最小的评论数，因为只显示10条评论，大于10条评论显示查看更多评论按钮
        int countSize = Math.min(length, 10);
        // e.g. with 25 comments held rows 0 to 9 are built; with 3 held rows 0 to 2.
        for (int i = 0; i < countSize; i++) {
            //评论view
            CommentItemView commentLayout = new CommentItemView(getActivity());
            // The note title inside each row is hidden for comments.
            TextView tvNoteTitle=commentLayout.findViewById(R.id.tv_note_title);
            tvNoteTitle.setVisibility(View.GONE);
            commentLayout.bind(comments.get(i), 0);
            // Each row's delete callback feeds removeComment, which calls back into this method to
            // rebuild.
            commentLayout.setItemDeleteListener(id -> {
                removeComment(id);
            });
            //最后一条评论隐藏分割线
            if (totalCount <= 10 && i == length - 1) {
                // The check uses totalCount, not the rows shown: with totalCount 3 and 3 held, row
                // 2 loses its divider; with totalCount above 10 no divider is hidden.
                commentLayout.setDividerVisibility(View.GONE);
            }
            commentContainer.addView(commentLayout);
        }
        //如果评论的数量大于10个显示查看更多评论按钮
        if (totalCount > 10) {
            // e.g. totalCount 25 gives the text 查看全部25条评论 below ten rows.
            TextView mTvMoreComment = new TextView(getActivity());
            mTvMoreComment.setText("查看全部" + totalCount + "条评论");
            mTvMoreComment.setTextColor(getResources().getColor(R.color.color_FF507DAF));
            mTvMoreComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            mTvMoreComment.setPadding(0, ScreenUtil2.dp2px(20), 0, 0);
            mTvMoreComment.setGravity(Gravity.CENTER);
            mTvMoreComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same guest-to-login check as onPublishClick.
                    if (!LoginManager.getInstance().isLoggedIn()) {
                        startActivity(new Intent(getContext(), LoginActivity.class));
                    } else {
                        openAllComments(1);
                    }
                }
            });
            commentContainer.addView(mTvMoreComment, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        //底部留白
        LinearLayout layStatusContent = new LinearLayout(getActivity());
        layStatusContent.setOrientation(LinearLayout.VERTICAL);
        View v = new View(getActivity());
        // A 180 dp blank view is added last, after the rows and any link, as bottom space inside
        // the container.
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(180)));
        layStatusContent.addView(v);
        commentContainer.addView(layStatusContent, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
