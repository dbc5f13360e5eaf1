/*
 * Lists reward fans in rank order, showing the rank number, avatar, name and reward amount in each
 * row. The first three positions also get a badge and an orange rank colour, and all other rows
 * use a dark colour with no badge.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.bean.discovery.LiveRewardFansInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;

public class LiveCourseRewardFansAdapter extends CommonAdapter<LiveRewardFansInfo.FansItemInfo> {
    /**
     * Badge images for ranks one to three, indexed by position.
     */
    private int[] tags = {R.mipmap.icon_livereward_fans_no1, R.mipmap.icon_livereward_fans_no2, R.mipmap.icon_livereward_fans_no3};

    public LiveCourseRewardFansAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LiveRewardFansInfo.FansItemInfo itemInfo = getItem(position);
        ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.layout_course_livereward_fans_item);

        TextView tvRanking = holder.getView(R.id.fans_ranking_tv);
        ImageView ivAvatar = holder.getView(R.id.fans_avatar_img);
        ImageView ivTag = holder.getView(R.id.fans_tag_img);
        TextView tvName = holder.getView(R.id.fans_name_txt);
        TextView tvRewardMoney = holder.getView(R.id.fans_rewardmoney_txt);

        // The position < 3 check keeps tags[position] within the three-element array, and the else
        // branch resets the badge and colour for recycled views.
        if (position < 3) {
            ivTag.setVisibility(View.VISIBLE);
            ivTag.setImageResource(tags[position]);
            tvRanking.setTextColor(context.getResources().getColor(R.color.orange_ff6224));
        } else {
            ivTag.setVisibility(View.GONE);
            tvRanking.setTextColor(context.getResources().getColor(R.color.black_333333));
        }

        // Ranks are one-based, so position 0 shows "1".
        tvRanking.setText("" + (position + 1));
        tvName.setText(itemInfo.getShowName());
        // The amount is inserted as returned between the two fixed texts.
        tvRewardMoney.setText("赞赏 " + itemInfo.getRewardAmount() + "职贝");
        ImageUtil.loadCenterCropWithCircle(context, itemInfo.getShowPhoto(), R.mipmap.icon_user_avatar_default, R.mipmap.icon_user_avatar_default, ivAvatar);
        return holder.getConvertView();
    }
}
