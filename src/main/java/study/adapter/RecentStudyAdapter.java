/*
 * Binds a RecyclerView list of recently studied items, each row showing a tag, a title, a
 * description and a cover, and opens a matching screen when a row is tapped. setItems swaps in the
 * list and redraws everything. getItemCount treats a null list as empty, so nothing is bound
 * before the first setItems. onBindViewHolder uses the item's projectType to pick one of two cover
 * layouts and one of four destinations. A type outside 1, 2, 5 and 20 still binds but does nothing
 * on tap.
 */
package study.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.study.RecentStudyInfo;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.module.course.activity.CourseDetailV2;
import com.cydetec.zhidao.module.course.activity.LiveCourseDetailV2;
import app.ui.DebouncedClickListener;
import app.image2.ImageLoader2;
import app.image.url.ImageUrlManager;

import java.util.List;

public class RecentStudyAdapter extends RecyclerView.Adapter<RecentStudyAdapter.RecentStudyViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied, and null until setItems is called; getItemCount reports that
     * as zero rows.
     */
    private List<RecentStudyInfo> items;

    public RecentStudyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecentStudyViewHolder holder, int position) {
        // The item is read at the holder's current adapter position rather than the position
        // argument. The two differ only when the data set has changed since this bind was
        // scheduled.
        int adapterPosition = holder.getAdapterPosition();
        RecentStudyInfo item = items.get(adapterPosition);
        // An empty tag is made INVISIBLE rather than GONE, so it keeps its space and rows with and
        // without a tag line up the same way.
        if (TextUtils.isEmpty(item.projectTypeName)) {
            holder.tagView.setVisibility(View.INVISIBLE);
        } else {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(item.projectTypeName);
        }
        holder.nameView.setText(item.title);

        // Type 2 rows show no description and every other type shows recentItem. VISIBLE is set
        // again because a recycled holder may last have shown a type 2 row.
        if (item.projectType == 2) {
            holder.descView.setVisibility(View.GONE);
        } else {
            holder.descView.setVisibility(View.VISIBLE);
            holder.descView.setText(item.recentItem);
        }

        // Type 20 rows use the book frame (its layout, background and own cover view) and hide the
        // regular cover; all other types do the reverse. Both branches set all three views, so a
        // recycled row never keeps a mix of the two.
        if (item.projectType == 20) {
            holder.bookLayout.setVisibility(View.VISIBLE);
            holder.bookBgView.setVisibility(View.VISIBLE);
            holder.coverView.setVisibility(View.GONE);
            // Without a cover path the placeholder is set directly. Otherwise the path becomes a
            // MIDDLE thumbnail URL loaded with 2dp rounded corners, and the placeholder shows
            // while loading and on error.
            if (TextUtils.isEmpty(item.cover)) {
                holder.bookCoverView.setImageResource(R.drawable.icon_placeholder);
            } else {
                String url = ImageUrlManager.getInstance().toThumbnailUrl(ImagePathType.MIDDLE, item.cover);
                ImageLoader2.loadRounded(context, url, R.drawable.icon_placeholder, R.drawable.icon_placeholder, holder.bookCoverView, ScreenUtil2.dp2px(2.0F));
            }
        } else {
            holder.bookLayout.setVisibility(View.GONE);
            holder.bookBgView.setVisibility(View.GONE);
            holder.coverView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(item.cover)) {
                holder.coverView.setImageResource(R.drawable.icon_placeholder);
            } else {
                String url = ImageUrlManager.getInstance().toThumbnailUrl(ImagePathType.MIDDLE, item.cover);
                ImageLoader2.loadRounded(context, url, R.drawable.icon_placeholder, R.drawable.icon_placeholder, holder.coverView, ScreenUtil2.dp2px(2.0F));
            }
        }

        // A new debounced listener is set on each bind, so a recycled row never keeps the previous
        // item's target. Types 5 and 20 go through the router with the id passed as courseId or
        // bookId. Types 1 and 2 start CourseDetailV2 or LiveCourseDetailV2 with the id as
        // courseId.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View view) {
                String projectId = item.projectId;
                int projectType = item.projectType;
                if (projectType == 5) {
                    Router.create("zdapp://zhidao/audioCourse/study")
                            .with("courseId", projectId)
                            .navigate(context);
                } else if (projectType == 1) {
                    Intent intent = new Intent(context, CourseDetailV2.class);
                    intent.putExtra("courseId", projectId);
                    context.startActivity(intent);
                } else if (projectType == 2) {
                    Intent intent = new Intent(context, LiveCourseDetailV2.class);
                    intent.putExtra("courseId", projectId);
                    context.startActivity(intent);
                } else if (projectType == 20) {
                    Router.create("zdapp://zhidao/page/book/detail")
                            .with("bookId", projectId)
                            .navigate(context);
                }
            }
        });


    }

    @NonNull
    @Override
    public RecentStudyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        return new RecentStudyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_recent_study_item, parent, false));
    }

    public void setItems(List<RecentStudyInfo> list) {
        items = list;
        // Every replacement redraws the whole list; there is no per-item diffing.
        notifyDataSetChanged();
    }

    /**
     * Looks up the seven views once per inflated row, so binding does not search the view tree
     * again.
     */
    public static class RecentStudyViewHolder extends RecyclerView.ViewHolder {

        private TextView tagView;
        private TextView nameView;
        private TextView descView;
        private ImageView coverView;
        //电子书
        private LinearLayout bookLayout;
        private View bookBgView;
        private ImageView bookCoverView;

        public RecentStudyViewHolder(@NonNull View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.tv_tag);
            nameView = itemView.findViewById(R.id.tv_name);
            descView = itemView.findViewById(R.id.tv_desc);
            coverView = itemView.findViewById(R.id.iv_cover);
            bookLayout = itemView.findViewById(R.id.ll_book);
            bookBgView = itemView.findViewById(R.id.v_book_bg);
            bookCoverView = itemView.findViewById(R.id.iv_book_cover);
        }
    }
}
