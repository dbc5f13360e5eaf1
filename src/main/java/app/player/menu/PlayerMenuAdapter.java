/*
 * Adapts one of two lists for a player menu: four fixed playback-speed labels, or songs with their
 * duration and study progress. The constructor used picks the mode for the adapter's lifetime.
 * setSelectedIndex marks one row, which getView draws as the playing song or the checked speed.
 * Rows reuse a MenuItemHolder kept in the convertView tag.
 */
package app.player.menu;

import app.ui.dialog.StudyLengthDialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.media.bean.SongInfo;

import app.share.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放器功能菜单adapter：倍速列表或音频列表
 */
public class PlayerMenuAdapter extends BaseAdapter {

    private List<SongInfo> songs = new ArrayList<>();
    /**
     * Speed-mode rows; their positions are the indexes that selectedIndex refers to.
     */
    private String[] speedLabels = new String[]{"正常倍速", "1.25倍速", "1.5倍速", "2倍速"};
    /**
     * -1 highlights no row, since no position equals it.
     */
    private int selectedIndex = -1;
    private LayoutInflater inflater;
    private Context context;
    private boolean songMode = false;

    public PlayerMenuAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        songMode = false;
    }

    /**
     * Song mode uses the given list reference as its rows.
     */
    public PlayerMenuAdapter(Context context, List<SongInfo> songs) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        songMode = true;
        this.songs = songs;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * The index is stored in every case, but the list is refreshed only when the index is below
     * the row count; e.g. 5 in speed mode is kept yet causes no redraw.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        if (songMode) {
            if (songs != null && selectedIndex < songs.size()) {
                this.selectedIndex = selectedIndex;
                notifyDataSetChanged();
            }
        } else {
            if (selectedIndex < speedLabels.length) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        // The row count follows the mode fixed at construction.
        return songMode ? songs.size() : speedLabels.length;
    }

    @Override
    public Object getItem(int position) {
        return songMode ? songs.get(position) : speedLabels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItemHolder holder;
        // Views are inflated once per recycled row and their children are cached in the tag, so
        // later binds skip findViewById.
        if (convertView == null) {
            holder = new MenuItemHolder();
            convertView = inflater.inflate(R.layout.layout_palyer_function_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.title_tv);
            holder.speedIcon = (ImageView) convertView.findViewById(R.id.media_speed_tv);
            holder.container = convertView.findViewById(R.id.ll_oftentv);
            holder.totalTimeView = (TextView) convertView.findViewById(R.id.audio_total_time);
            holder.studyPercentView = (TextView) convertView.findViewById(R.id.audio_study_percent);
            holder.pauseIcon = (TextView) convertView.findViewById(R.id.audio_pause_tv);
            holder.playingIcon = (TextView) convertView.findViewById(R.id.audio_playing_tv);
            convertView.setTag(holder);
        } else {
            holder = (MenuItemHolder) convertView.getTag();
        }
        // In song mode the selected row is blue with the playing icon and every other row is dark
        // with the pause icon. Both icons are set on each bind because views are recycled.
        if (songMode) {
            holder.container.setVisibility(View.VISIBLE);
            if (selectedIndex == position) {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.blue_0f88ee));
                holder.pauseIcon.setVisibility(View.GONE);
                holder.playingIcon.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.black_333333));
                holder.pauseIcon.setVisibility(View.VISIBLE);
                holder.playingIcon.setVisibility(View.GONE);
            }

            SongInfo info = songs.get(position);
            holder.titleView.setText(info.getTitle());
            holder.totalTimeView.setText(TimeFormatter.formatDuration(info.getDuration()));
            // Progress shows a finished label, or a percentage when it is above 0, and is hidden
            // otherwise.
            holder.studyPercentView.setVisibility(View.VISIBLE);
            if (info.isStudyFinished()) {//已完成
                holder.studyPercentView.setText(" | 已学完 ");
            } else if (info.getStudyPercent() > 0) {
                // The percentage is a whole number, so 99 shows as "已学99%".
                holder.studyPercentView.setText(" | 已学" + info.getStudyPercent() + "% ");
            } else {
                holder.studyPercentView.setVisibility(View.GONE);
            }
            // Tapping the progress text opens a dialog explaining study time.
            holder.studyPercentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new StudyLengthDialog(context, context.getResources().getString(R.string.study_time_info)).show();
                }
            });
        } else {
            // Speed mode hides every song-only view and shows the check icon only on the selected
            // speed.
            holder.container.setVisibility(View.GONE);
            holder.playingIcon.setVisibility(View.GONE);
            holder.pauseIcon.setVisibility(View.GONE);
            holder.titleView.setText(speedLabels[position]);
            if (position == selectedIndex) {
                holder.speedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.speedIcon.setVisibility(View.GONE);
            }
        }
        return convertView;

    }

    /**
     * Cached child views of one row, stored as the convertView tag.
     */
    public static class MenuItemHolder {
        public TextView titleView;
        public ImageView speedIcon;
        public View container;
        public TextView totalTimeView;
        public TextView studyPercentView;
        public TextView pauseIcon;
        public TextView playingIcon;
    }
}
