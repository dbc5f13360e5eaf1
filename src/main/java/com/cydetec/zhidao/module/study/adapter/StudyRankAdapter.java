/*
 * List adapter for a study ranking in which each row shows a rank badge, avatar, name, weekly text
 * and a like button. Ranks 1 to 3 use image badges with no text, higher ranks show the number on a
 * shared badge, and a rank of 0 or below hides the badge and the like button. Tapping like asks
 * the IListener to confirm or cancel for that user. It then flips the item's like flag and count
 * locally and redraws the list without waiting for any reply.
 */
package com.cydetec.zhidao.module.study.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.bean.study.SotreRankInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;

/**
 * 学习榜单fragment adapter
 */
public class StudyRankAdapter extends CommonAdapter<SotreRankInfo.RankItem> {

    /**
     * Optional; when null, a tap still updates the local like state.
     */
    private IListener mListener;

    public StudyRankAdapter(Context context) {
        super(context);
    }

    public void setListener(IListener listener) {
        mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent,
                R.layout.layout_study_rank_list_item);
        // Every branch below sets visibility anew, so a reused row does not keep another item's
        // badge or like button showing.
        initViews(holder, position);
        return holder.getConvertView();
    }

    private void initViews(ViewHolder holder, int position) {
        final TextView mRankTv = holder.getView(R.id.tv_rank);
        ImageView mHeaderIv = holder.getView(R.id.iv_header);
        TextView mNameTv = holder.getView(R.id.tv_name);
        TextView mDurationTv = holder.getView(R.id.tv_duration);
        final TextView mPraiseTv = holder.getView(R.id.tv_praise);
        final SotreRankInfo.RankItem info = getItem(position);
        // Example: ranking 2 shows the second-place image with no text, ranking 7 shows "7" over
        // icon_rank_x, and ranking 0 hides the badge while keeping its space.
        if (info.ranking <= 0) {
            mRankTv.setVisibility(View.INVISIBLE);
        } else if (info.ranking >= 1 && info.ranking <= 3) {
            mRankTv.setVisibility(View.VISIBLE);
            SensitiveDataMonitor.monitor("");
            mRankTv.setText("");
            if (info.ranking == 1) {
                mRankTv.setBackgroundResource(R.drawable.icon_rank_first);
            } else if (info.ranking == 2) {
                mRankTv.setBackgroundResource(R.drawable.icon_rank_second);
            } else {
                mRankTv.setBackgroundResource(R.drawable.icon_rank_third);
            }
        } else {
            mRankTv.setVisibility(View.VISIBLE);
            String tempStr = String.valueOf(info.ranking);
            SensitiveDataMonitor.monitor(tempStr);
            mRankTv.setText(tempStr);
            mRankTv.setBackgroundResource(R.drawable.icon_rank_x);
        }
        // The default avatar is shown directly for an empty URL and serves as both fallback images
        // for a remote load.
        Drawable headerDrawable = context.getResources().getDrawable(R.mipmap.icon_user_avatar_default);
        if (TextUtils.isEmpty(info.avatar)) {
            mHeaderIv.setImageDrawable(headerDrawable);
        } else {
            ImageUtil.loadCenterInsideWithCircle(context, info.avatar, headerDrawable, headerDrawable, mHeaderIv);
        }
        SensitiveDataMonitor.monitor(info.name);
        mNameTv.setText(info.name);
        SensitiveDataMonitor.monitor(info.currentWeekTxt);
        mDurationTv.setText(info.currentWeekTxt);
        // Unranked rows drop the like button entirely, freeing its space.
        if (info.ranking <= 0) {
            mPraiseTv.setVisibility(View.GONE);
        } else {
            mPraiseTv.setVisibility(View.VISIBLE);
            // Icon and text color follow info.like: the colored icon with blue text when liked,
            // the grey icon and grey text otherwise.
            mPraiseTv.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(
                    info.like ? R.drawable.icon_rank_praise : R.drawable.icon_rank_praise_gray),
                    null, null);
            mPraiseTv.setTextColor(context.getResources().getColor(
                    info.like ? R.color.blue_3072F6 : R.color.grey_cccccc));
            // A count of zero shows no number, only the icon.
            if (info.likes > 0) {
                String likesStr = String.valueOf(info.likes);
                SensitiveDataMonitor.monitor(likesStr);
                mPraiseTv.setText(likesStr);
            } else {
                SensitiveDataMonitor.monitor("");
                mPraiseTv.setText("");
            }
            mPraiseTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is told which action the tap performs, judged from the state
                    // before it is flipped.
                    if (mListener != null) {
                        if (info.like) {
                            mListener.cancelPraise(info.userId);
                        } else {
                            mListener.confirmPraise(info.userId);
                        }
                    }

                    // The flag flips and the count moves by one, clamped at 0, so likes 3 while
                    // liked becomes 2 and not liked; notifyDataSetChanged then redraws the row
                    // with the new state.
                    info.like = !info.like;
                    info.likes = info.likes + (info.like ? 1 : -1);
                    if (info.likes < 0)
                        info.likes = 0;
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Callbacks for like actions, keyed by the ranked user's id.
     */
    public interface IListener {
        void cancelPraise(long userId);

        void confirmPraise(long userId);
    }
}
