/*
 * Shows up to ten comment-style items for a course relation in a cached view, with a total label,
 * a publish entry and, when the total exceeds ten, a link to the full list. The host passes data
 * through setCommentDetail, which stores it and calls updateView. updateView does nothing until
 * the fragment is added, so data given earlier is drawn from onActivityCreated. Each item's delete
 * callback edits the shared list and count and rebuilds every row. Both clickable entries send
 * logged-out users to LoginActivity and otherwise open the full-list route through
 * goToAllContentPage, each with a different window state.
 */
package com.cydetec.zhidao.module.course.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.ke.flutter.plugin.dig.impl.DigStatisticsManager;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.bean.commentAndNote.CourseCommentInfo;
import com.cydetec.zhidao.common.util.LoginUtil;
import com.cydetec.zhidao.module.account.activity.LoginActivity;
import com.cydetec.zhidao.module.course.view.CommentItemView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommonCommentFragment extends Fragment {
    private LinearLayout mCommentContainer;
    private TextView totalLabel;
    private TextView publishLabel;
    private TextView noDataView;

    private View mRootView;

    /**
     * Relation type and id are sent as strings to the full-list page, and both stay 0 until
     * setCommentDetail runs.
     */
    private int mRelationType;

    private int mRelationId;

    private String flutterUri;

    /**
     * Total reported by the host, which can be larger than the list. It decides whether the bottom
     * link appears, and each delete lowers it by one.
     */
    private int mTotalComments = 0;

    private String publishLabelText;

    private String noDataText;

    /**
     * Passed to CommentItemView.setCommentInfo: 0 when MainType is 1, else 1.
     */
    private int mItemViewType;

    private int mainType;

    private int totalLabelTextId;

    private int bottomTotalTextId;

    /**
     * Holds a View visibility constant that is applied to every item's title view; titles are
     * filled in only when it is VISIBLE.
     */
    private int isTitleShow;

    private List<CourseCommentInfo> mCommentList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // MainType 1 picks one set of label resources and a route, hides titles and uses item type
        // 0. Any other value picks the second set, shows titles and uses item type 1.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mainType = bundle.getInt("MainType");
            if (mainType == 1) {
                totalLabelTextId = R.string.study_all_comment_label;
                bottomTotalTextId = R.string.study_all_comment;
                publishLabelText = getString(R.string.study_publish_comment);
                noDataText = getString(R.string.study_no_comment);
                flutterUri = "zhidao://flutter/base/container?flutter_url=zhidao/page/allcommentspage";
                isTitleShow = View.GONE;
                mItemViewType = 0;

            } else {
                totalLabelTextId = R.string.study_all_note_label;
                bottomTotalTextId = R.string.study_all_note;
                publishLabelText = getString(R.string.study_publish_note);
                noDataText = getString(R.string.study_no_note);
                flutterUri = "zhidao://flutter/prirevio/container?flutter_url=zhidao/page/allnotespage";
                isTitleShow = View.VISIBLE;
                mItemViewType = 1;
            }
        }
        // The inflated root view is kept across view recreation, so labels are set only on the
        // first inflate. Later calls detach the cached view from its old parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_common_comment_layout, container, false);
            mCommentContainer = mRootView.findViewById(R.id.layout_comment_container);
            totalLabel = mRootView.findViewById(R.id.tv_all_comment_label);
            publishLabel = mRootView.findViewById(R.id.tv_publish_comment);
            noDataView = mRootView.findViewById(R.id.text_no_data);
            // Formats the count held at inflate time, normally 0, and updateView later rewrites
            // this label with the current count.
            String totalText = getString(totalLabelTextId, mTotalComments);
            SensitiveDataMonitor.monitor(totalText);
            totalLabel.setText(totalText);
            SensitiveDataMonitor.monitor(publishLabelText);
            publishLabel.setText(publishLabelText);
            SensitiveDataMonitor.monitor(noDataText);
            noDataView.setText(noDataText);
        } else {
            // The cached view may still sit in the container of an earlier view, and a view can
            // have only one parent, so it is removed before being returned again.
            ViewParent parent = mRootView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Draws any data stored by an earlier setCommentDetail call, which was skipped while the
        // fragment was not yet added.
        updateView();
    }

    /**
     * Keeps the caller's list reference rather than a copy, so deletes made through item callbacks
     * remove entries from that same list. A null list leads updateView to show the no-data text.
     */
    public void setCommentDetail(int relationType, int totalCount, int relationId, List<CourseCommentInfo> commentList) {
        mRelationType = relationType;
        mTotalComments = totalCount;
        mCommentList = commentList;
        mRelationId = relationId;
        updateView();
    }

    private void updateView() {
        // Returns early before the fragment is added, since getString needs an attached fragment.
        if (!isAdded()) {
            return;
        }
        String totalText = getString(totalLabelTextId, mTotalComments);
        SensitiveDataMonitor.monitor(totalText);
        totalLabel.setText(totalText);
        // The listener is reattached on every refresh, and mainType picks window state 2 or 4 when
        // clicked.
        publishLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginUtil.getInstance().hasNoLogin()) {
                    //未登陆，跳转登录页面
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    //已登陆，跳转所有评论页面
                    DigStatisticsManager.getInstance().post("43578", "Module_Click", "audio_audiocoursedetail", null);
                    int windowState = (mainType == 1) ? 2 : 4;
                    goToAllContentPage(windowState);
                }
            }
        });
        // A null or empty list shows the no-data text and hides the container.
        if (mCommentList != null && mCommentList.size() > 0) {
            final int size = mCommentList.size();
            noDataView.setVisibility(View.GONE);
            mCommentContainer.setVisibility(View.VISIBLE);
            // Rows are rebuilt from scratch on each call, so a delete that calls updateView again
            // does not duplicate items.
            mCommentContainer.removeAllViews();
            // At most ten rows are built: 15 items give rows 0 to 9, while 4 items give rows 0 to
            // 3.
            int num = Math.min(size, 10);
            for (int i = 0; i < num; i++) {
                CommentItemView courseCommentView = new CommentItemView(getActivity());
                TextView tvNoteTitle = courseCommentView.findViewById(R.id.tv_note_title);
                tvNoteTitle.setVisibility(isTitleShow);
                if (isTitleShow == View.VISIBLE) {
                    String title = mCommentList.get(i).getTitle();
                    SensitiveDataMonitor.monitor(title);
                    tvNoteTitle.setText(title);
                }
                courseCommentView.setCommentInfo(mCommentList.get(i), mItemViewType);
                //设置删除评论的监听
                courseCommentView.setItemDeleteListener(new CommentItemView.IItemDeleteListener() {
                    @Override
                    public void onItemDelete(long id) {
                        // Removes every entry with the deleted id, then lowers the total by one
                        // and rebuilds, which also re-checks the bottom link: a total of 11 drops
                        // to 10 and the link disappears.
                        Iterator<CourseCommentInfo> iterator = mCommentList.iterator();
                        while (iterator.hasNext()) {
                            CourseCommentInfo courseCommentInfo = iterator.next();
                            if (id == courseCommentInfo.getId()){
                                iterator.remove();
                            }
                        }
                        //更新评论数量
                        mTotalComments -= 1;
                        updateView();
                    }
                });
                // Hides the divider on the final row when no bottom link follows; with a total of
                // 5 and 5 items, row 4 loses its divider.
                if (mTotalComments <= 10 && i == size - 1) {
                    courseCommentView.setDividerVisibility(View.GONE);
                }
                mCommentContainer.addView(courseCommentView);
            }
            // The bottom link is built in code and added after the rows. Its text is formatted
            // with the full total, such as 15, not the ten rows shown.
            if (mTotalComments > 10) {
                View  noDataTitle2 = new TextView(getActivity());
                String bottomText = getString(bottomTotalTextId, mTotalComments);
                SensitiveDataMonitor.monitor(bottomText);
                ((TextView) noDataTitle2).setText(bottomText);
                ((TextView) noDataTitle2).setTextColor(getResources().getColor(R.color.color_FF507DAF));
                ((TextView) noDataTitle2).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                // 20 passed through UIUtils.getPx becomes the link's top padding in pixels.
                int dimensionPixelOffset = UIUtils.getPx(20);
                ((TextView) noDataTitle2).setPadding(0, dimensionPixelOffset, 0, 0);
                ((TextView) noDataTitle2).setGravity(Gravity.CENTER);
                noDataTitle2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LoginUtil.getInstance().hasNoLogin()) {
                            //未登陆，跳转登录页面
                            startActivity(new Intent(getContext(), LoginActivity.class));
                        } else {
                            //已登陆，跳转所有评论页面
                            DigStatisticsManager.getInstance().post("43575", "Module_Click", "audio_audiocoursedetail", null);
                            // This entry opens the full-list page with window state 1, unlike the
                            // publish entry.
                            goToAllContentPage(1);
                        }
                    }
                });
                mCommentContainer.addView(noDataTitle2, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } else {
            noDataView.setVisibility(View.VISIBLE);
            mCommentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 跳转到所有的评论/笔记列表页面
     */
    private void goToAllContentPage(int windowState) {
        // All values go in as strings, including a fixed orderType and type of 1. The route is
        // started from the host activity with request code 1011.
        Bundle bundle = new Bundle();
        bundle.putString("relationId", String.valueOf(mRelationId));
        bundle.putString("relationType", String.valueOf(mRelationType));
        bundle.putString("orderType", "1");
        bundle.putString("type", "1");
        bundle.putString("windowState", String.valueOf(windowState));
        Router
                .create(flutterUri)
                .requestCode(1011)
                .with(bundle)
                .navigate(getActivity());
    }

}
