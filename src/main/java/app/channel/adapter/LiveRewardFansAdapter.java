/*
 * Fills one row per rewarding fan from a recycled ViewHolder, showing a 1-based rank, name, reward
 * amount and avatar. The first three positions get a rank icon and highlighted rank colour, so the
 * rank depends only on the order of the adapter's data.
 */
package app.channel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.discovery.LiveRewardFansInfo;

import app.image2.ImageLoader2;
import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;

public class LiveRewardFansAdapter extends BaseListAdapter<LiveRewardFansInfo.FansItemInfo> {

    /**
     * Icons indexed directly by position 0 to 2.
     */
    private int[] rankIcons = new int[]{R.mipmap.icon_livereward_fans_no1, R.mipmap.icon_livereward_fans_no2, R.mipmap.icon_livereward_fans_no3};

    public LiveRewardFansAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveRewardFansInfo.FansItemInfo data = getItem(position);
        ViewHolder viewHolder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_course_livereward_fans_item);
        TextView rankingTV = viewHolder.findView(R.id.fans_ranking_tv);
        ImageView avatarImg = viewHolder.findView(R.id.fans_avatar_img);
        ImageView tagImg = viewHolder.findView(R.id.fans_tag_img);
        TextView fansNameTV = viewHolder.findView(R.id.fans_name_txt);
        TextView fansRewardMoneyTV = viewHolder.findView(R.id.fans_rewardmoney_txt);

        // Only positions below 3 index rankIcons; later rows hide the tag and reset the colour,
        // since a reused view may still show a top-three icon.
        if (position < 3) {
            tagImg.setVisibility(View.VISIBLE);
            tagImg.setImageResource(rankIcons[position]);
            rankingTV.setTextColor(context.getResources().getColor(R.color.orange_ff6224));
        } else {
            tagImg.setVisibility(View.GONE);
            rankingTV.setTextColor(context.getResources().getColor(R.color.black_333333));
        }

        // Concatenating with "" makes a String; passing the int alone would call the setText
        // overload that takes a resource id.
        rankingTV.setText("" + (position + 1));
        fansNameTV.setText(data.getShowName());
        fansRewardMoneyTV.setText("赞赏 " + data.getRewardAmount() + "职贝");

        // The same default avatar is passed for both drawable arguments.
        ImageLoader2.loadAvatar(context, data.getShowPhoto(), R.mipmap.icon_user_avatar_default, R.mipmap.icon_user_avatar_default, avatarImg);
        return viewHolder.getRootView();
    }
}
