/*
 * Shows course subcategories in a RecyclerView: each row has a name, a description and a nested
 * grid of courses that starts with at most three entries and can expand to show the rest.
 * Expansion is tracked per adapter position in clcMap; onBindViewHolder reads it to pick the grid
 * contents, the "more" click handler writes it, and setData clears it with the rows. Each
 * ViewHolder builds its own CourseSubAdapter from the outer context, so the context must be set
 * before any view is created, either through the constructor or setContext.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.course.CourseSubCategoryInfo;
import com.cydetec.zhidao.common.view.MeasureHeightGridView;
import com.cydetec.zhidao.module.course.helper.AnimatorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseTabAdapter extends RecyclerView.Adapter<CourseTabAdapter.ViewHolder> {

    /**
     * Owned copy of the rows; setData copies entries into it rather than keeping the caller's
     * list.
     */
    List<CourseSubCategoryInfo> dataList = new ArrayList<>();
    /**
     * View type for rows whose page list has more than three courses; all other rows fall back to
     * the default type.
     */
    public static final int VIEWHOLDERTYPE = 666;
    /**
     * Keyed by adapter position, so entries only describe the current rows; a missing key means
     * the row has not been expanded.
     */
    Map<Integer, Boolean> clcMap = new HashMap<>();  // 是否有点击"展开更多"
    private Context context;

    public CourseTabAdapter(Context context) {
        this.context = context;
        dataList.clear();
    }

    /**
     * Leaves context null, so setContext has to run before the first onCreateViewHolder.
     */
    public CourseTabAdapter() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent for layout params but not attached; RecyclerView attaches the
        // view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_course_tab_list_item, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Binds the texts and the bottom area, then fills the nested grid: with no paginate or an
     * empty page list, the grid and the "more" control are hidden and binding stops early.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tvSubclassName.setText(dataList.get(position).getName());
        if (dataList.get(position).getDescription() != null) {
            holder.tvSubclassIntro.setText(dataList.get(position).getDescription());
        } else {
            // Clears the text so a recycled row does not keep the previous row's description.
            holder.tvSubclassIntro.setText("");
        }

        // 仅最后一项显示底部区域
        if (position == getItemCount() - 1) {
            holder.relBottom.setVisibility(View.VISIBLE);
        } else {
            holder.relBottom.setVisibility(View.GONE);
        }

        // Resets the container to wrap_content because an earlier expansion animation may have
        // left a fixed height on this recycled view.
        ViewGroup.LayoutParams containerParams = holder.linContainer.getLayoutParams();
        containerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.linContainer.setLayoutParams(containerParams);
        CourseSubCategoryInfo.CourseSinglePaginate paginate = dataList.get(position).getCoursePaginate();
        if (paginate == null) {
            holder.gridView.setVisibility(View.GONE);
            holder.linMore.setVisibility(View.GONE);
            return;
        }
        final ArrayList pageList = paginate.getPageList();
        if (pageList == null || pageList.size() == 0) {
            holder.gridView.setVisibility(View.GONE);
            holder.linMore.setVisibility(View.GONE);
            return;
        }
        holder.gridView.setVisibility(View.VISIBLE);

        boolean hasClick = false;
        // containsKey is checked first because get returns null for unknown positions, and
        // unboxing that null would throw.
        if (clcMap.containsKey(position) && clcMap.get(position)) {
            hasClick = true;
        }

        // Example: with 7 courses and no expansion, only indices 0 to 2 are shown; once expanded,
        // all 7 are shown. The sublist is copied into a new ArrayList so the nested adapter does
        // not get a view backed by pageList.
        if (pageList.size() > 3 && !hasClick) {
            holder.courseSubAdapter.setData(new ArrayList(pageList.subList(0, 3)));
        } else {
            holder.courseSubAdapter.setData(pageList);
        }
        holder.courseSubAdapter.notifyDataSetChanged();
        // Makes the grid measure again for the new number of items.
        holder.gridView.requestLayout();

        if (pageList.size() > 3 && !hasClick) {
            holder.linMore.setVisibility(View.VISIBLE);  //  more
            holder.linMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The control hides as soon as it is tapped, so a row can only be expanded
                    // once per bind.
                    holder.linMore.setVisibility(View.GONE);  // more

                    // 获取更多前的高度 弥补
                    int oHeight = holder.linContainer.getMeasuredHeight();
                    // 获取此item的adapter
                    CourseSubAdapter itemAdapter = (CourseSubAdapter) holder.gridView.getAdapter();
                    // Appends the remaining courses; with 7 courses this adds indices 3 to 6, four
                    // items.
                    itemAdapter.addExtra(new ArrayList(pageList.subList(3, pageList.size())));

                    // 重新获取大小
                    int width = View.MeasureSpec.makeMeasureSpec(holder.linContainer.getWidth(), View.MeasureSpec.AT_MOST);
                    // The container is measured with its current width as the limit and an
                    // unbounded height, which gives its full height after the extra items were
                    // added.
                    int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    holder.linContainer.measure(width, height);

                    int mHeight = holder.linContainer.getMeasuredHeight();
                    // Animates from the height measured before the items were added to the new
                    // measured height over 400 ms.
                    AnimatorHelper.animHeightToView(holder.linContainer, oHeight, mHeight, true, 400L);
                    // Records the expansion under the position captured at bind time, so a later
                    // rebind shows the full list and no "more" control.
                    clcMap.put(position, true);
                }
            });
        } else {
            holder.linMore.setVisibility(View.GONE);  // more
        }
    }

    /**
     * A null list is ignored; otherwise the rows are replaced and all expansion states are
     * dropped, since positions now refer to different rows.
     */
    public void setData(List<CourseSubCategoryInfo> dataList) {
        if (dataList != null) {
            this.dataList.clear();
            this.dataList.addAll(dataList);
            clcMap.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the count of the page list decides the type, which matches the three-item cut-off
        // used in onBindViewHolder.
        int viewHolderType;
        CourseSubCategoryInfo.CourseSinglePaginate paginate = dataList.get(position).getCoursePaginate();
        if (paginate != null && paginate.getPageList() != null && paginate.getPageList().size() > 3) {
            viewHolderType = VIEWHOLDERTYPE;
        } else {
            viewHolderType = super.getItemViewType(position);
        }
        return viewHolderType;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Not static, because the constructor reads the outer adapter's context to build the nested
     * grid adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public MeasureHeightGridView gridView;
        public TextView tvSubclassName;
        public TextView tvSubclassIntro;
        public LinearLayout linMore;
        public LinearLayout linContainer;
        public CourseSubAdapter courseSubAdapter;
        public RelativeLayout relBottom;

        public ViewHolder(View itemView) {
            super(itemView);
            gridView = itemView.findViewById(R.id.gv_inside);
            linMore = itemView.findViewById(R.id.lin_more);
            linContainer = itemView.findViewById(R.id.lin_container);
            tvSubclassName = itemView.findViewById(R.id.tv_subclass_name);
            tvSubclassIntro = itemView.findViewById(R.id.tv_subclass_intro);
            relBottom = itemView.findViewById(R.id.rel_bottom);

            courseSubAdapter = new CourseSubAdapter(context);
            gridView.setAdapter(courseSubAdapter);
        }
    }
}
