/*
 * Feeds an Android list one of two data sets, picked by the constructor: a playlist of SongInfo
 * items or four fixed playback-speed labels. getCount, getItem and getView all branch on
 * isPlayList, so both modes share one row layout and hide the views the other mode uses.
 * setSelectedPosition records the highlighted row and redraws it. In playlist mode that row shows
 * the playing marker and a blue title; in speed mode it shows speedImg.
 */
package com.cydetec.zhidao.media.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.common.util.StringUtil;
import com.cydetec.zhidao.media.bean.SongInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放相关列表：播放列表或倍速列表
 */
public class FunctionAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Context mContext;
    private List<SongInfo> mSongList = new ArrayList<>();
    /**
     * Speed-mode rows; getCount returns this array's length (4), and position indexes straight
     * into it.
     */
    private String[] speedstr = {"正常倍速", "1.25倍速", "1.5倍速", "2倍速"};

    private boolean isPlayList = false;
    /**
     * -1 matches no row, so nothing is highlighted until setSelectedPosition is called.
     */
    private int selectedPos = -1;

    public FunctionAdapter(Context ct) {
        layoutInflater = LayoutInflater.from(ct);
        mContext = ct;
        isPlayList = false;
    }

    /**
     * The list is stored by reference, so later changes to it show on the next redraw; getCount
     * calls size() on it, so it must not be null.
     */
    public FunctionAdapter(Context ct, List<SongInfo> list) {
        layoutInflater = LayoutInflater.from(ct);
        mContext = ct;
        isPlayList = true;
        mSongList = list;
    }

    @Override
    public int getCount() {
        return isPlayList ? mSongList.size() : speedstr.length;
    }

    @Override
    public Object getItem(int position) {
        return isPlayList ? mSongList.get(position) : speedstr[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder holder;

        View backView = convertView;
        // A row is inflated only when no recycled view is passed in; the holder is stored as the
        // view's tag so reused rows skip findViewById.
        if (convertView == null) {
            holder = new Viewholder();
            backView = layoutInflater.inflate(R.layout.layout_palyer_function_item, null);

            holder.titleTv = (TextView) backView.findViewById(R.id.title_tv);
            holder.speedImg = (ImageView) backView.findViewById(R.id.media_speed_tv);
            holder.oftenTv = (TextView) backView.findViewById(R.id.audio_often_tv);
            holder.pauseTv = (TextView) backView.findViewById(R.id.audio_pause_tv);
            holder.playingTv = (TextView) backView.findViewById(R.id.audio_playing_tv);
            backView.setTag(holder);
        } else {
            holder = (Viewholder) convertView.getTag();
        }

        // Visibility is set on every call, in both the selected and unselected case, because a
        // recycled row keeps whatever its previous position set.
        if (isPlayList) {
            holder.oftenTv.setVisibility(View.VISIBLE);
            if (selectedPos == position) {
                holder.titleTv.setTextColor(mContext.getResources().getColor(R.color.blue_0f88ee));
                holder.pauseTv.setVisibility(View.GONE);
                holder.playingTv.setVisibility(View.VISIBLE);
            } else {
                holder.titleTv.setTextColor(mContext.getResources().getColor(R.color.black_333333));
                holder.pauseTv.setVisibility(View.VISIBLE);
                holder.playingTv.setVisibility(View.GONE);
            }

            SongInfo songInfo = mSongList.get(position);
            holder.titleTv.setText(songInfo.getTitle());
            // A done item gets the finished suffix and skips the percent; otherwise a percent
            // above 0 is appended. For example, percent 40 and not done gives the time followed by
            // " | 已学40%".
            StringBuilder builder = new StringBuilder(StringUtil.formatTimeMills2CStr(songInfo.getTime()));
            if (songInfo.isDone()) {
                builder.append(" | 已学完");
            } else if (songInfo.getPercent() > 0) {
                builder.append(" | 已学");
                builder.append(songInfo.getPercent());
                builder.append("%");
            }
            holder.oftenTv.setText(builder);
        } else {
            holder.oftenTv.setVisibility(View.GONE);
            holder.playingTv.setVisibility(View.GONE);
            holder.pauseTv.setVisibility(View.GONE);
            holder.titleTv.setText(speedstr[position]);
            // After setSelectedPosition(2), only the "1.5倍速" row shows speedImg.
            if (position == selectedPos) {
                holder.speedImg.setVisibility(View.VISIBLE);
            } else {
                holder.speedImg.setVisibility(View.GONE);
            }
        }
        return backView;
    }

    public void setSelectedPosition(int selected) {
        selectedPos = selected;
        // selectedPos is stored before the range check, so an out-of-range value is kept but
        // nothing redraws. A value such as -1 passes the check and redraws with no row
        // highlighted.
        if (!isPlayList) {
            if (selected < speedstr.length) {
                notifyDataSetChanged();
            }
        } else if (mSongList != null && selected < mSongList.size()) {
            selectedPos = selected;
            notifyDataSetChanged();
        }
    }

    public int getSelectedPosition() {
        return selectedPos;
    }

    public static class Viewholder {
        public TextView titleTv;
        public TextView titleSpeedTv;
        public TextView oftenTv;
        public TextView pauseTv;
        public TextView playingTv;
        public ImageView speedImg;
    }

}
