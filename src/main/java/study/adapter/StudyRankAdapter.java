/*
 * Fills a list of weekly study ranking rows from SotreRankInfo.RankItem entries and lets the user
 * like or unlike a ranked user. getView gets a recycled or new ViewHolder, and bindRankItem sets
 * the rank badge, avatar, name, weekly duration and like button. A tap on the like button reports
 * to the PraiseCallback set through setPraiseCallback. It then flips the item's like state and
 * count in place and redraws the list, so the row shows the new state without waiting on the
 * callback.
 */
package study.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.study.SotreRankInfo;
import app.image2.ImageLoader2;
import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;

public class StudyRankAdapter extends BaseListAdapter<SotreRankInfo.RankItem> {

    private PraiseCallback praiseCallback;

    public StudyRankAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_study_rank_list_item);
        bindRankItem(holder, position);
        return holder.getRootView();
    }

    private void bindRankItem(ViewHolder holder, int position) {
        TextView tvRank = holder.findView(R.id.tv_rank);
        ImageView ivHeader = holder.findView(R.id.iv_header);
        TextView tvName = holder.findView(R.id.tv_name);
        TextView tvDuration = holder.findView(R.id.tv_duration);
        TextView tvPraise = holder.findView(R.id.tv_praise);

        SotreRankInfo.RankItem rankItem = getItem(position);

        //名次
        if (rankItem.ranking <= 0) {
            // A ranking of zero or below hides the badge but keeps its space. Rankings 1 to 3 show
            // a medal background with no text, and anything higher shows the number on a plain
            // badge; for example, 7 gives the text "7".
            tvRank.setVisibility(View.INVISIBLE);
        } else if (rankItem.ranking >= 1 && rankItem.ranking <= 3) {
            tvRank.setVisibility(View.VISIBLE);
            // The text is cleared because a recycled view may still hold a number from a rank
            // above 3.
            tvRank.setText("");
            if (rankItem.ranking == 1) {
                tvRank.setBackgroundResource(R.drawable.icon_rank_first);
            } else if (rankItem.ranking == 2) {
                tvRank.setBackgroundResource(R.drawable.icon_rank_second);
            } else {
                tvRank.setBackgroundResource(R.drawable.icon_rank_third);
            }
        } else {
            tvRank.setVisibility(View.VISIBLE);
            tvRank.setText(String.valueOf(rankItem.ranking));
            tvRank.setBackgroundResource(R.drawable.icon_rank_x);
        }

        //头像
        Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_user_avatar_default);
        // With no avatar path the default drawable is set directly; otherwise the loader uses that
        // same default as its placeholder and error image.
        if (TextUtils.isEmpty(rankItem.avatar)) {
            ivHeader.setImageDrawable(drawable);
        } else {
            ImageLoader2.loadAvatar(context, rankItem.avatar, R.mipmap.icon_user_avatar_default, R.mipmap.icon_user_avatar_default, ivHeader);
        }

        //用户名
        tvName.setText(rankItem.name);
        //当周时长
        tvDuration.setText(rankItem.currentWeekTxt);
        //点赞
        if (rankItem.ranking <= 0) {
            // Unranked rows get no like button at all, so no click handler is set for them.
            tvPraise.setVisibility(View.GONE);
        } else {
            tvPraise.setVisibility(View.VISIBLE);
            Drawable drawablePraise = context.getResources().getDrawable(rankItem.like ? R.drawable.icon_rank_praise : R.drawable.icon_rank_praise_gray);
            tvPraise.setCompoundDrawablesWithIntrinsicBounds(null, drawablePraise, null, null);
            tvPraise.setTextColor(context.getResources().getColor(rankItem.like ? R.color.blue_3072F6 : R.color.grey_cccccc));
            // A count of zero shows only the icon, with no number.
            if (rankItem.likes > 0) {
                tvPraise.setText(String.valueOf(rankItem.likes));
            } else {
                tvPraise.setText("");
            }

            tvPraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback is chosen from the state before the flip: an unliked row sends
                    // confirmPraise and a liked row sends cancelPraise. Without a callback the
                    // local toggle still happens.
                    if (praiseCallback != null) {
                        if (rankItem.like) {
                            praiseCallback.cancelPraise(rankItem.userId);
                        } else {
                            praiseCallback.confirmPraise(rankItem.userId);
                        }
                    }

                    rankItem.like = !rankItem.like;
                    if (rankItem.like) {
                        rankItem.likes++;
                    } else {
                        rankItem.likes--;
                    }

                    // Keeps the count from going negative. For example, unliking a liked row whose
                    // likes is already 0 would give -1, which is reset to 0.
                    if (rankItem.likes < 0) {
                        rankItem.likes = 0;
                    }

                    // Redraws every row so this row rebinds with the new icon, color and count.
                    notifyDataSetChanged();
                }
            });
        }
    }

    public void setPraiseCallback(PraiseCallback callback) {
        this.praiseCallback = callback;
    }

    //点赞回调
    public static interface PraiseCallback {
        /**
         * Both methods receive the userId of the tapped row and are called from the click handler
         * before the local like state changes.
         */
        void confirmPraise(long userId);

        void cancelPraise(long userId);
    }
}
