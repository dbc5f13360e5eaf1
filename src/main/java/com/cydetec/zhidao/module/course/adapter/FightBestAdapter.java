/*
 * Fills a list of FightBestInfo entries, showing an avatar, a name and a rating score in each row,
 * with a divider under every row except the last. Rows reuse convertView through a tagged Holder.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.bean.course.CourseDetailInfo;
import com.cydetec.zhidao.common.view.MyRatingBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情页--"大逼斗"模块适配器
 */

public class FightBestAdapter extends BaseAdapter{
    /**
     * Replaced by reference in setDatas, so the adapter shows the caller's list and not a copy.
     */
    List<CourseDetailInfo.FightBestInfo> datas;
    Context context;

    public FightBestAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<>();
    }

    /**
     * A null or empty list leaves the current rows unchanged, so this method cannot clear the
     * list.
     */
    public void setDatas(List<CourseDetailInfo.FightBestInfo> datas) {
        if (datas == null || datas.size() == 0) {
            return;
        }
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public CourseDetailInfo.FightBestInfo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New views store their Holder as a tag, and recycled views read it back, so findViewById
        // runs only once per view.
        Holder holder = null;
        if (convertView != null) {
            holder = (Holder) convertView.getTag();
        } else {
            holder = new Holder();
            // Inflated without a parent, so layout params from the item's root are not applied
            // against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_best_fight_item, null);
            convertView.setTag(holder);
            holder.imageHeader = (ImageView) convertView.findViewById(R.id.image_header);
            holder.tvRoleName = (TextView) convertView.findViewById(R.id.tv_role_name);
            holder.ratingBar = (MyRatingBar) convertView.findViewById(R.id.ratingbar);
            holder.viewSplit = convertView.findViewById(R.id.view_split);
        }
        CourseDetailInfo.FightBestInfo info = getItem(position);
        holder.tvRoleName.setText(info.getName());
        holder.ratingBar.setScore(info.getScore());
        ImageUtil.loadCenterCrop(context, info.getPhotoUrl(), R.mipmap.icon_user_avatar_default,
                R.mipmap.icon_user_avatar_default, holder.imageHeader);

        if (position == getCount() - 1) {
            // INVISIBLE rather than GONE keeps the divider's space on the last row while hiding
            // the line.
            holder.viewSplit.setVisibility(View.INVISIBLE);
        } else {
            holder.viewSplit.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class Holder{
        public ImageView imageHeader;
        public TextView tvRoleName;
        public MyRatingBar ratingBar;
        public  View viewSplit;
    }
}
