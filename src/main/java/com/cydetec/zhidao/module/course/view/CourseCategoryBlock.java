/*
 * Renders one course category and its subcategories as a tappable block. setCategory binds the
 * parent row's title and click handler, then rebuilds the child grid from the category's
 * second-level list. Children are laid out two per horizontal row, each half of the screen width
 * less a 42dp inset, with thin dividers between rows and one full-width divider on top. Tapping
 * the parent or any child opens the channel page with ids from that category and sends an AppClick
 * analytics event carrying its name. The constructor runs initView first, which inflates the
 * layout that supplies both containers that setCategory relies on.
 */
package com.cydetec.zhidao.module.course.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.DebouncedClickListener;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.course.CourseCategoryInfo;

import app.dig.tracking.AnalyticsTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseCategoryBlock extends FrameLayout {

    /**
     * Both containers are looked up by id in initView and stay null until then.
     */
    private RelativeLayout parentLayout;
    private LinearLayout childrenContainer;

    public CourseCategoryBlock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseCategoryBlock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Safe to call again for a new category, because fillChildren clears the old rows and the
     * parent click listener is replaced.
     */
    public void setCategory(final CourseCategoryInfo info) {
        bindParent(info);

        final List<CourseCategoryInfo> children = info.getL2Cates();
        fillChildren(children);
    }

    private void bindParent(final CourseCategoryInfo info) {
        int leftMargin = ScreenUtil2.dp2px(42.0f);
        // The 42dp left padding lines the parent title up with the child rows, which use the same
        // 42dp left margin.
        parentLayout.setPadding(leftMargin, 0, 0, 0);
        TextView titleView = parentLayout.findViewById(R.id.ccb_parent_title);
        bindTitle(titleView, info);

        parentLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                // The parent row passes its own sid as pid and a sid of 0, so the channel page
                // opens on this category without a subcategory chosen.
                Router.create("zdapp://zhidao/channel/index")
                        .with("pid", info.getSid()) //小类ID传给pid
                        .with("sid",0)
                        .navigate(CourseCategoryBlock.this.getContext());
                Map<String,Object> track = new HashMap<>();
                track.put("zd_name",info.getName());
                AnalyticsTracker.getInstance().trackEvent("20230", "AppClick", track);
            }
        });
    }

    private void fillChildren(List<CourseCategoryInfo> children) {
        // Cleared first so that rebinding does not add duplicate rows; a null or empty list leaves
        // the container empty, with no top divider.
        childrenContainer.removeAllViews();
        if (children == null || children.isEmpty()) {
            return;
        }
        LinearLayout childRows = null;
        int left = ScreenUtil2.dp2px(42.0f);
        int dividerLeft = ScreenUtil2.dp2px(20.0f);
        int count = children.size();

        int rowCount = -1;
        // This is count divided by two, rounded up; for example, 5 children give 3 rows and 4
        // children give 2.
        int rows = count % 2 != 0 ? 1 + count / 2 : count / 2;
        for (int i = 0; i < count; i ++) {
            final CourseCategoryInfo info = children.get(i);
            // An even index starts a new row and the next odd index joins it, so childRows is
            // always set before it is used below.
            if (i % 2 == 0) {
                ++ rowCount;
                childRows = new LinearLayout(getContext());
                childRows.setOrientation(LinearLayout.HORIZONTAL);
                childRows.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(left, 0, 0, 0);
                childrenContainer.addView(childRows, params);

                // A 20dp-inset divider follows every row except the last; with 5 children the
                // order is row0, divider, row1, divider, row2.
                if (rowCount != rows - 1) {
                    View divider = createDivider(dividerLeft, 0);
                    childrenContainer.addView(divider);
                }
            }
            View child = createChildView(info);
            childRows.addView(child);
        }
        // After the early return there is at least one row, so a full-width divider is always
        // inserted at index 0 above the first row.
        if (childrenContainer.getChildCount() != 0) {
            View top = createDivider(0, 0);
            childrenContainer.addView(top, 0);
        }
    }

    private View createDivider(int leftMargin, int rightMargin) {
        View divider = new View(getContext());
        int color = getResources().getColor(R.color.line_color);
        divider.setBackgroundColor(color);
        // The divider is a hairline 0.5dp high that spans the container width, less the given
        // margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil2.dp2px(0.5f));
        params.setMargins(leftMargin, 0, rightMargin, 0);
        divider.setLayoutParams(params);
        return divider;
    }

    private View createChildView(final CourseCategoryInfo info) {
        // The view is inflated with a null parent, so the root's XML layout attributes are
        // dropped, and explicit params are set next.
        View childView = LayoutInflater.from(getContext()).inflate(R.layout.layout_course_category_block_child, null);
        int margin = ScreenUtil2.dp2px(42.0f);
        int screenWidth = ScreenUtil2.getScreenWidth();
        // Two children share the width left after the 42dp row margin; for example, a 1080 px
        // screen with a 126 px margin gives each child 477 px.
        int width = (screenWidth - margin) / 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        childView.setLayoutParams(params);

        TextView subView = childView.findViewById(R.id.ccb_child_title);
        bindTitle(subView, info);

        childView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                // A child passes its parent's id as pid and its own id as sid, so the channel page
                // opens with that subcategory selected.
                Router.create("zdapp://zhidao/channel/index")
                        .with("pid", info.getPid())
                        .with("sid",info.getSid())  //小类ID
                        .navigate(CourseCategoryBlock.this.getContext());

                Map<String,Object> track = new HashMap<>();
                track.put("zd_name",info.getName());
                AnalyticsTracker.getInstance().trackEvent("20230", "AppClick", track);
            }
        });
        return childView;
    }

    /**
     * Builds "name (count)"; for example, "Math" with count 12 gives "Math (12)", a count of 0
     * gives just "Math", and an empty name leaves only the count part.
     */
    private void bindTitle(TextView title, final CourseCategoryInfo info) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(info.getName())) {
            builder.append(info.getName());
        } else {
            builder.append("");
        }
        if (info.getCourseCount() != 0) {
            builder.append(" (");
            builder.append(info.getCourseCount());
            builder.append(")");
        }
        title.setText(builder.toString());
    }

    private void initView() {
        // The block background is set before inflation so it shows behind the inflated children.
        setBackgroundColor(getResources().getColor(R.color.bg_color_f5f5f5));

        // Passing this as the root attaches the inflated layout as a child, which lets the
        // findViewById calls below find both containers.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_course_category_block, this);
        parentLayout = findViewById(R.id.ccb_parent);
        childrenContainer = findViewById(R.id.ccb_children);
    }
}
