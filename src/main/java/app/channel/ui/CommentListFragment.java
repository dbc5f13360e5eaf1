/*
 * Renders a preview of up to ten comments or notes for one relation. The preview has a header with
 * the total, a publish button, one CommentItemView per item and, when the total is over ten, a
 * trailing link to the full list. onCreateView reads the MainType argument to pick the comment or
 * note strings, route and row style, and inflates the view once. setData pushes data and
 * re-renders, but rendering is skipped until the fragment is added, so onActivityCreated renders
 * again. Deleting a row edits the list and total in place and rebuilds every row.
 */
package app.channel.ui;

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

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.commentAndNote.CourseCommentInfo;
import com.cydetec.zhidao.module.account.activity.LoginActivity;
import com.cydetec.zhidao.module.course.view.CommentItemView;

import app.dig.tracking.AnalyticsTracker;
import app.share.LoginManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommentListFragment extends Fragment {

    /**
     * Set in onCreateView from the MainType argument: 1 selects the comment configuration, and any
     * other value selects the note one.
     */
    private int mainType;
    private int allTitleRes;
    private String publishText;
    private String emptyText;
    private int titleRes;
    private String routeUrl;
    private int titleVisibility;
    /**
     * Passed to CommentItemView.bind: 0 for comments, 1 for notes.
     */
    private int commentType;
    /**
     * relationType and relationId come from setData and are sent as strings to the routed page.
     */
    private int relationType;
    private int relationId;

    private View rootView;
    private LinearLayout commentContainer;
    private TextView allLabel;
    private TextView publishView;
    /**
     * Server-side total, which can exceed comments.size(). It drives the header, the ten-item
     * cut-off and the trailing link.
     */
    private int totalCount = 0;
    private TextView emptyView;
    /**
     * Must be modifiable when rows can be deleted, since deletion removes items through its
     * iterator.
     */
    private List<CourseCommentInfo> comments = new ArrayList<>();


    /**
     * Opens routeUrl through the router with request code 1011. It passes the relation id and
     * type, fixed order and type values, and windowState, all as strings.
     */
    private void openCommentPage(int windowState) {
        Bundle b = new Bundle();
        b.putString("relationId", String.valueOf(relationId));
        b.putString("relationType", String.valueOf(relationType));
        b.putString("orderType", "1");
        b.putString("type", "1");
        b.putString("windowState", String.valueOf(windowState));
        Router.create(routeUrl)
                .requestCode(1011)
                .with(b)
                .navigate(getActivity());
    }

    /**
     * Stores the data and re-renders. type becomes relationType and mainType becomes relationId,
     * and the list is kept by reference rather than copied.
     */
    public void setData(int type, int totalCount, int mainType, List<CourseCommentInfo> comments) {
        this.relationType = type;
        this.totalCount = totalCount;
        this.comments = comments;
        this.relationId = mainType;
        renderComments();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Renders again here because setData may have run while the fragment was not yet added.
        renderComments();
    }

    private void renderComments() {
        // Before the fragment is added, getString and the views cannot be relied on, so nothing is
        // drawn.
        if (!isAdded()) {
            return;
        }
        allLabel.setText(getString(titleRes, totalCount));
        publishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users go to login instead. Otherwise the event is tracked and the
                // full page opens in window state 2 for comments (mainType 1) or 4 for notes.
                if (LoginManager.getInstance().needLogin()) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    AnalyticsTracker
                            .getInstance()
                            .trackEvent("43578",
                                    "Module_Click", "audio_audiocoursedetail", null);
                    int windowState = mainType == 1 ? 2 : 4;
                    openCommentPage(windowState);
                }
            }
        });

        if (comments != null && comments.size() > 0) {
            emptyView.setVisibility(View.GONE);
            commentContainer.setVisibility(View.VISIBLE);
            // At most ten rows are built; for example, 14 comments give 10 rows.
            int totalCord = Math.min(comments.size(), 10);
            int size = comments.size();
            // Old rows are removed first, because re-rendering after setData or a deletion
            // rebuilds the whole list.
            commentContainer.removeAllViews();
            for (int i = 0; i < totalCord; i++) {
                CommentItemView view = new CommentItemView(getActivity());
                TextView ttv = view.findViewById(R.id.tv_note_title);
                ttv.setVisibility(titleVisibility);
                // Titles are shown and filled only for notes, where titleVisibility is VISIBLE.
                if (titleVisibility == View.VISIBLE) {
                    ttv.setText(comments.get(i).getTitle());
                }
                view.bind(comments.get(i), commentType);
                view.setItemDeleteListener(new CommentItemView.ItemDeleteListener() {
                    @Override
                    public void onDelete(long id) {
                        // Removes every item with the deleted id, then lowers the total by one and
                        // rebuilds the rows.
                        Iterator<CourseCommentInfo> it = comments.iterator();
                        while (it.hasNext()) {
                            CourseCommentInfo c = it.next();
                            if (id == c.getId()) {
                                it.remove();
                            }
                        }
                        --totalCount;
                        renderComments();
                    }
                });
                // The last row loses its divider only when no trailing link follows. i reaches
                // size - 1 only if size is at most 10; for example, a total of 7 with 7 items
                // hides the divider on row 6.
                if (totalCount <= 10 && i == size - 1) {
                    view.setDividerVisibility(View.GONE);
                }
                commentContainer.addView(view);
            }

            if (totalCount > 10) { // 需要占位用来打开所有评论
                // The link text shows the total. After the same login check, the link opens the
                // full page in window state 1.
                TextView tv = new TextView(getActivity());
                tv.setText(getString(allTitleRes, totalCount));
                tv.setTextColor(getResources().getColor(R.color.color_FF507DAF));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                tv.setPadding(0, ScreenUtil2.dp2px(20), 0, 0);
                tv.setGravity(Gravity.CENTER);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LoginManager.getInstance().needLogin()) {
                            startActivity(new Intent(getContext(), LoginActivity.class));
                        } else {
                            AnalyticsTracker
                                    .getInstance()
                                    .trackEvent("43575",
                                            "Module_Click", "audio_audiocoursedetail", null);
                            openCommentPage(1);
                        }
                    }
                });
                commentContainer.addView(tv, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        } else {
            // With a null or empty list, only the empty text shows.
            emptyView.setVisibility(View.VISIBLE);
            commentContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
            // Arguments are parsed on every view creation, but the publish and empty texts are
            // applied only on the first inflation.
            Bundle b = getArguments();
            if (b != null) {
                mainType = b.getInt("MainType");
                // MainType 1 selects the comment strings, the comment route, hidden titles and
                // commentType 0. Any other value selects the note set with visible titles and
                // commentType 1.
                if (mainType == 1) {
                    titleRes = R.string.study_all_comment_label;
                    allTitleRes = R.string.study_all_comment;
                    publishText = getString(R.string.study_publish_comment);
                    emptyText = getString(R.string.study_no_comment);
                    routeUrl = "zhidao://flutter/base/container?flutter_url=zhidao/page/allcommentspage";
                    titleVisibility = View.GONE;
                    commentType = 0;
                } else {
                    titleRes = R.string.study_all_note_label;
                    allTitleRes = R.string.study_all_note;
                    publishText = getString(R.string.study_publish_note);
                    emptyText = getString(R.string.study_no_note);
                    routeUrl = "zhidao://flutter/prirevio/container?flutter_url=zhidao/page/allnotespage";
                    titleVisibility = View.VISIBLE;
                    commentType = 1;
                }
            }

        // The root view is inflated once and then reused. A later call only detaches it from its
        // old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_common_comment_layout, container, false);

            commentContainer = rootView.findViewById(R.id.layout_comment_container);
            allLabel = rootView.findViewById(R.id.tv_all_comment_label);
            publishView = rootView.findViewById(R.id.tv_publish_comment);
            emptyView = rootView.findViewById(R.id.text_no_data);
            allLabel.setText(getString(titleRes, totalCount));
            publishView.setText(publishText);
            emptyView.setText(emptyText);

        } else {
            ViewParent parent = rootView.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(rootView);
            }
        }
        return rootView;
    }

}
