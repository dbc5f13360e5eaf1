/*
 * Lists course subcategories in a RecyclerView, each row showing a name, a description and a
 * nested grid of courses driven by its own CourseListAdapter. A row with more than three courses
 * starts collapsed at three and shows a more button. Tapping it appends the rest, measures the new
 * height and animates the container open, and expandedMap records the row so later binds show the
 * full list. setContext must be called before any holder is created, and setItems replaces the
 * data and resets every expansion.
 */
package app.channel.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.course.CourseSingleInfo;
import com.cydetec.zhidao.bean.course.CourseSubCategoryInfo;
import com.cydetec.zhidao.common.view.MeasureHeightGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类tab页面列表的适配器
 */
public class CourseTabAdapter extends RecyclerView.Adapter<CourseTabAdapter.TabViewHolder> {

    List<CourseSubCategoryInfo> items = new ArrayList<>();
    /**
     * Keyed by adapter position. Only true is ever stored, and a missing key means collapsed.
     */
    Map<Integer, Boolean> expandedMap = new HashMap<>();
    private Context context;

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Rows with more than three courses get type 666 and all others the default type.
     * onCreateViewHolder ignores the type, so both kinds inflate the same layout and differ only
     * in their recycling pool.
     */
    @Override
    public int getItemViewType(int position) {
        final CourseSubCategoryInfo categoryInfo = this.items.get(position);
        final CourseSubCategoryInfo.CourseSinglePaginate paginate = categoryInfo.getCoursePaginate();
        if (paginate != null
                && paginate.getPageList() != null
                && paginate.getPageList().size() > 3) {
            return 666;
        }
        return super.getItemViewType(position);
    }

    /**
     * Animates the view's layout height from startHeight to endHeight over duration milliseconds
     * by rewriting its LayoutParams on every frame. With show true the view becomes visible when
     * the animation starts; with show false it becomes GONE when it ends. The final height stays
     * fixed in the LayoutParams, so a later bind has to reset it.
     */
    public void animateHeight(final View view, int startHeight, int endHeight, final boolean show, long duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator heightAnimator = ValueAnimator.ofInt(startHeight, endHeight);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
                view.requestLayout(); // 请求重新布局
            }
        });
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!show) {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (show) {
                    view.setVisibility(View.VISIBLE);
                }
                super.onAnimationStart(animation);
            }
        });
        animatorSet.play(heightAnimator);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    @Override
    public void onBindViewHolder(CourseTabAdapter.TabViewHolder holder, int position) {
        holder.subclassName.setText(this.items.get(position).getName());
        if (this.items.get(position).getDescription() != null) {
            holder.subclassIntro.setText(this.items.get(position).getDescription());
        } else {
            holder.subclassIntro.setText("");
        }
        // Only the last row shows the bottom section; the else branch hides it again on recycled
        // holders.
        if (position == getItemCount() - 1) {
            holder.bottomLayout.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLayout.setVisibility(View.GONE);
        }
        // Resets the height that animateHeight leaves fixed; without this, a recycled holder would
        // keep the height of the row it last showed.
        ViewGroup.LayoutParams containerParams = holder.containerLayout.getLayoutParams();
        containerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.containerLayout.setLayoutParams(containerParams);
        final CourseSubCategoryInfo.CourseSinglePaginate paginate = this.items.get(position).getCoursePaginate();
        if (paginate == null) {
            holder.gridView.setVisibility(View.GONE);
            holder.moreLayout.setVisibility(View.GONE);
            return;
        }
        ArrayList<CourseSingleInfo> list = paginate.getPageList();

        // A null or empty course list hides the grid and the more button, the same as a missing
        // paginate.
        if (list != null && list.size() != 0) {
            holder.gridView.setVisibility(View.VISIBLE);
            Boolean isExpanded = null;
            if (expandedMap.containsKey(position) && expandedMap.get(position)) {
                isExpanded = true;
            } else {
                isExpanded = false;
            }
            // Collapsed rows get a copy of the first three items, not a view into the paginate
            // list. With five courses and no entry in expandedMap, the grid shows three and the
            // more button appears; once the row is expanded, it shows all five.
            if (list.size() > 3 && !isExpanded) {
                holder.adapter.setCourses(new ArrayList<CourseSingleInfo>(list.subList(0, 3)));//(获取list前三个)
            } else {
                holder.adapter.setCourses(list);
            }
            // setCourses does not notify, so the grid is refreshed here.
            holder.adapter.notifyDataSetChanged();
            holder.gridView.requestLayout();
            if (list.size() > 3 && !isExpanded) {
                holder.moreLayout.setVisibility(View.VISIBLE);
                holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.moreLayout.setVisibility(View.GONE);
                        //获取初始高度
                        int initialHeight = holder.containerLayout.getMeasuredHeight();
                        CourseListAdapter courseListAdapter = (CourseListAdapter) holder.gridView.getAdapter();
                        List<CourseSingleInfo> infos = list.subList(3, list.size());
                        courseListAdapter.addCourses(new ArrayList<CourseSingleInfo>(infos));
                        //测量容器目标高度
                        int widthSpec = View.MeasureSpec.makeMeasureSpec(holder.containerLayout.getWidth(), View.MeasureSpec.AT_MOST);
                        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        holder.containerLayout.measure(widthSpec, heightSpec);
                        //目标高度
                        int targetHeight = holder.containerLayout.getMeasuredHeight();
                        animateHeight(holder.containerLayout, initialHeight, targetHeight, true, 400);
                        // Without this entry, the next bind of this position would collapse the
                        // row back to three courses.
                        CourseTabAdapter.this.expandedMap.put(position, true);
                    }
                });
            } else {
                holder.moreLayout.setVisibility(View.GONE);
            }
        } else {
            holder.gridView.setVisibility(View.GONE);
            holder.moreLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public CourseTabAdapter.TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_course_tab_list_item, parent, false);
        return new TabViewHolder(view);
    }

    /**
     * Must be called before holders are created: onCreateViewHolder inflates with this context,
     * and each holder builds its CourseListAdapter with it.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * A null argument leaves the current data as it is. Expansion state is cleared because its
     * keys are positions in the old list.
     */
    public void setItems(List<CourseSubCategoryInfo> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            expandedMap.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Each holder owns one CourseListAdapter, set on its grid for the holder's whole life;
     * onBindViewHolder swaps the courses inside it instead of creating a new adapter.
     */
    public class TabViewHolder extends RecyclerView.ViewHolder {
        public MeasureHeightGridView gridView;
        public LinearLayout moreLayout;
        public LinearLayout containerLayout;
        public CourseListAdapter adapter;
        public TextView subclassName;
        public TextView subclassIntro;
        public RelativeLayout bottomLayout;

        public TabViewHolder(View itemView) {
            super(itemView);
            this.gridView = itemView.findViewById(R.id.gv_inside);
            this.moreLayout = itemView.findViewById(R.id.lin_more);
            this.containerLayout = itemView.findViewById(R.id.lin_container);
            this.subclassName = itemView.findViewById(R.id.tv_subclass_name);
            this.subclassIntro = itemView.findViewById(R.id.tv_subclass_intro);
            this.bottomLayout = itemView.findViewById(R.id.rel_bottom);
            adapter = new CourseListAdapter(CourseTabAdapter.this.context);
            this.gridView.setAdapter(adapter);
        }
    }
}
