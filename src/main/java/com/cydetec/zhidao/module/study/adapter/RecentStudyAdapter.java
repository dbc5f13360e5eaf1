/*
 * RecyclerView adapter for a recent-study list: setData replaces the list and redraws,
 * onCreateViewHolder inflates each row, and onBindViewHolder fills it from a RecentStudyInfo and
 * wires its click. Rows change layout by projectType: type 20 shows a book cover block instead of
 * the normal cover, and type 2 hides the description line. A click opens a course, live course,
 * audio course or book page chosen by the same projectType. The list is kept as passed, and a null
 * list counts as zero items.
 */
package com.cydetec.zhidao.module.study.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.assitant.DoubleClickInterceptListener;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.bean.study.RecentStudyInfo;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.image.ZDImagePathRuleCreator;
import com.cydetec.zhidao.module.course.activity.CourseDetailV2;
import com.cydetec.zhidao.module.course.activity.LiveCourseDetailV2;

import java.util.List;

/**
 * 最近学习adapter
 */
public class RecentStudyAdapter extends RecyclerView.Adapter<RecentStudyAdapter.ViewHolder> {
    /**
     * Used to inflate rows, load images and start the pages opened on click.
     */
    private Context mContext;
    private List<RecentStudyInfo> mDatas;

    public RecentStudyAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<RecentStudyInfo> datas) {
        mDatas = datas;
        // notifyDataSetChanged redraws every row, since old and new lists are not compared.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params without adding it to the parent here.
        return new ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.layout_recent_study_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // mDatas cannot be null here, because getItemCount reports 0 items for a null list and so
        // no row is bound.
        int pos = holder.getAdapterPosition();
        final RecentStudyInfo info = mDatas.get(pos);
        // INVISIBLE rather than GONE keeps the tag's space, so rows keep the same layout whether
        // or not a tag is shown.
        if (TextUtils.isEmpty(info.projectTypeName)) {
            holder.mTagTv.setVisibility(View.INVISIBLE);
        } else {
            holder.mTagTv.setVisibility(View.VISIBLE);
            SensitiveDataMonitor.monitor(info.projectTypeName);
            holder.mTagTv.setText(info.projectTypeName);
        }
        SensitiveDataMonitor.monitor(info.title);
        holder.mNameTv.setText(info.title);
        // Type 2, which the click handler opens as a live course, shows no description line.
        if (info.projectType == 2) {
            holder.mDescTv.setVisibility(View.GONE);
        } else {
            holder.mDescTv.setVisibility(View.VISIBLE);
            SensitiveDataMonitor.monitor(info.recentItem);
            holder.mDescTv.setText(info.recentItem);
        }
        //书籍的布局样式特殊设置
        if (info.projectType == 20) {
            // Each branch sets the visibility of all three cover views, which matters because a
            // recycled holder keeps whatever the last bound row left.
            holder.llBook.setVisibility(View.VISIBLE);
            holder.vBookBg.setVisibility(View.VISIBLE);
            holder.mCoverIv.setVisibility(View.GONE);
            //书籍封面图
            if (TextUtils.isEmpty(info.cover)) {
                // An empty cover shows the placeholder directly, which also replaces any image
                // left from a recycled row.
                holder.ivBookCover.setImageResource(R.drawable.icon_placeholder);
            } else {
                //设置中图
                String cover = ZDImagePathRuleCreator.getInstance().classOnline(
                        ImagePathType.MIDDLE, info.cover
                );
                // The cover path is first rewritten for the middle size, then loaded
                // center-cropped with a corner radius of UIUtils.getPx(2.0f) and icon_placeholder
                // given for both fallback images.
                ImageUtil.loadCenterCropWithRoundCorner(
                        mContext,
                        cover,
                        R.drawable.icon_placeholder,
                        R.drawable.icon_placeholder,
                        holder.ivBookCover,
                        UIUtils.getPx(2.0f)
                );
            }
        } else {
            holder.llBook.setVisibility(View.GONE);
            holder.vBookBg.setVisibility(View.GONE);
            holder.mCoverIv.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(info.cover)) {
                holder.mCoverIv.setImageResource(R.drawable.icon_placeholder);
            } else {
                String cover = ZDImagePathRuleCreator.getInstance().classOnline(
                        ImagePathType.MIDDLE, info.cover
                );
                ImageUtil.loadCenterCropWithRoundCorner(
                        mContext,
                        cover,
                        R.drawable.icon_placeholder,
                        R.drawable.icon_placeholder,
                        holder.mCoverIv,
                        UIUtils.getPx(2.0f)
                );
            }
        }
        // A new listener is set on each bind so a click uses this row's info, not that of a row
        // the holder showed before.
        holder.itemView.setOnClickListener(new DoubleClickInterceptListener() {
            @Override
            public void onValidClick(View v) {
                String projectId = info.projectId;
                // Types 1 and 2 start activities directly with courseId, types 5 and 20 go through
                // the router, and any other type does nothing on click.
                if (info.projectType == 5) {
                    // 音频课
                    Router.create("lianjiaatom://zhidao/audioCourse/study").with("courseId", projectId)
                            .navigate(mContext);
                } else if (info.projectType == 1) {
                    // 点播课
                    Intent intent = new Intent(mContext, CourseDetailV2.class);
                    intent.putExtra("courseId", projectId);
                    mContext.startActivity(intent);
                } else if (info.projectType == 2) {
                    // 直播课
                    Intent intent = new Intent(mContext, LiveCourseDetailV2.class);
                    intent.putExtra("courseId", projectId);
                    mContext.startActivity(intent);
                } else if (info.projectType == 20) {
                    // 书籍
                    Router.create("lianjiaatom://zhidao/page/book/detail").with("bookId", projectId)
                            .navigate(mContext);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Looks up each row view once, so later binds on a recycled row reuse these references.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTagTv;
        private TextView mNameTv;
        private TextView mDescTv;
        private ImageView mCoverIv;
        private LinearLayout llBook;//书籍
        private View vBookBg;//书籍背景
        private ImageView ivBookCover;//书籍封面

        public ViewHolder(View itemView) {
            super(itemView);
            mTagTv = itemView.findViewById(R.id.tv_tag);
            mNameTv = itemView.findViewById(R.id.tv_name);
            mDescTv = itemView.findViewById(R.id.tv_desc);
            mCoverIv = itemView.findViewById(R.id.iv_cover);
            llBook = itemView.findViewById(R.id.ll_book);
            vBookBg = itemView.findViewById(R.id.v_book_bg);
            ivBookCover = itemView.findViewById(R.id.iv_book_cover);
        }
    }
}
