package com.cydetec.zhidao.module.course.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.module.chat.discussion.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LiveRewardPopupWindow extends PopupWindow {

    private Context mContext;
    private LayoutInflater mInflater;
    private View popView;
    private ListView listView;
    /**
     * Teacher avatar URL and name are read from the bundle and only forwarded to the fans page
     * route when a row is tapped.
     */
    private String techerUrl;
    private String techerName;
    /**
     * Course id from the bundle key "id", passed to the same route.
     */
    private int liveCourseId;
    /**
     * Backing list for the adapter, newest entry first. updateDatas limits it to three entries,
     * and dismissing the popup empties it.
     */
    private List<Message> datas;
    private LiveRewardAdapter adapter;
    /**
     * Both text colors are resolved once in the constructor so getView does not look them up for
     * every row.
     */
    private int colorWhite;
    private int colorYellow;

    public LiveRewardPopupWindow(Context context, Bundle bundle) {

        super(context);
        mContext = context;
        techerUrl = bundle.getString("teacherUrl");
        techerName = bundle.getString("teacherName");
        liveCourseId = bundle.getInt("id");
        colorYellow = mContext.getResources().getColor(R.color.yellow_8B572A);
        colorWhite = mContext.getResources().getColor(R.color.color_fffef7e3);
        datas = new ArrayList<>();
        adapter = new LiveRewardAdapter();
        mInflater = LayoutInflater.from(mContext);
        // Inflated with a null parent because the view becomes the popup's content, and its size
        // comes from the setWidth and setHeight calls below.
        popView = mInflater.inflate(R.layout.popwindow_livecorese_reward, null);
        listView = popView.findViewById(R.id.reward_lv);
        listView.setAdapter(adapter);
        // Every row opens the same route. The clicked position is ignored, so the page shown
        // depends only on the course id and teacher values.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Router.create("lianjiaatom://zhidao/liveCourse/reward/fans")
                        .with("id", liveCourseId)
                        .with("teacherUrl", techerUrl)
                        .with("teacherName", techerName)
                        .navigate(context);
            }
        });
        // Consumes every touch that reaches the root view and dismisses when the finger lifts.
        // ACTION_DOWN must also return true, or the view would not receive the following
        // ACTION_UP.
        this.popView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        if (isShowing()) {
                            dismiss();
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        setContentView(popView);

        // Multiplying before dividing keeps integer precision: a 1080 px screen gives 4320 / 5 =
        // 864 px.
        setWidth(UIUtils.getScreenWidth() * 4 / 5);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Sets a transparent background with color value 0 rather than leaving it null, and
        // combines it with setFocusable below.
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        // The override below ignores its argument, so the right-fade style is applied whatever
        // value is passed here.
        setAnimationStyle(R.style.popwindow_rightfade);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the list on dismiss means the next showing starts empty instead of
                // repeating earlier rewards.
                datas.clear();
                adapter.notifyDataSetChanged();
            }
        });

        update();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Each call starts its own three-second timer whose callback runs on the main thread. The
        // isShowing check skips dismiss when the popup has already closed.
        Observable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

    }

    @Override
    public void setAnimationStyle(int animationStyle) {
        super.setAnimationStyle(R.style.popwindow_rightfade);
    }

    /**
     * Keeps at most three entries with the newest at index 0. When three are present, index 2 (the
     * oldest) is removed before the insert, so the size goes 0, 1, 2, 3 and then stays at 3.
     */
    public void updateDatas(Message message) {

        if (datas.size() > 2) {
            datas.remove(2);
        }
        datas.add(0, message);
        adapter.notifyDataSetChanged();
    }

    private class LiveRewardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Message msg = datas.get(position);
            ViewHolder holder;
            // Passing the parent with attachToRoot false gives the row the list's layout params
            // without attaching it, because the ListView adds the returned view itself.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.popwindow_livereward_item, parent, false);
                holder = new ViewHolder();
                holder.bacRel = convertView.findViewById(R.id.bac_rel);
                holder.fansAvtarImg = convertView.findViewById(R.id.fans_avatar_imgs);
                holder.fansNameTv = convertView.findViewById(R.id.fans_name_txts);
                holder.fansDiscourseTv = convertView.findViewById(R.id.fans_discourse_text);
                holder.reardAmontTv = convertView.findViewById(R.id.fans_rewardmoney_txts);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ImageUtil.loadCenterCrop(mContext, msg.getAvatarUrl(), R.mipmap.icon_user_avatar_default,
                    R.mipmap.icon_user_avatar_default, holder.fansAvtarImg);
            // Both branches set the background and all three text colors because a recycled row
            // may still carry the other style from the message it showed before.
            if (msg.isSelf()){
                holder.bacRel.setBackgroundResource(R.drawable.bg_livecourse_reward_corner_select_4);
                holder.fansNameTv.setTextColor(colorWhite);
                holder.fansDiscourseTv.setTextColor(colorWhite);
                holder.reardAmontTv.setTextColor(colorWhite);
            }else {
                holder.bacRel.setBackgroundResource(R.drawable.bg_livecourse_reward_corner_4);
                holder.fansNameTv.setTextColor(colorYellow);
                holder.fansDiscourseTv.setTextColor(colorYellow);
                holder.reardAmontTv.setTextColor(colorYellow);
            }
            String nickname = msg.getNickname();
            SensitiveDataMonitor.monitor(nickname);
            holder.fansNameTv.setText(nickname);
            // The message text holds the reward amount. It is shown here with a unit suffix and is
            // also mapped to a caption by getRewardText below.
            String amount = msg.getMessage() + " 职贝";
            SensitiveDataMonitor.monitor(amount);
            holder.reardAmontTv.setText(amount);
            String rewardText = getRewardText(msg.getMessage());
            SensitiveDataMonitor.monitor(rewardText);
            holder.fansDiscourseTv.setText(rewardText);
            return convertView;
        }
    }

    /**
     * Only exact matches on the six listed strings get their own caption, and any other value, for
     * example "10", falls to the default. A null argument would throw NullPointerException from
     * the string switch.
     */
    public String getRewardText(String msg) {
        switch (msg) {
            case "2":
                msg = "赞！";
                break;
            case "6":
                msg = "卓越！";
                break;
            case "12":
                msg = "疯狂打CALL！";
                break;
            case "66":
                msg = "墙裂支持！";
                break;
            case "88":
                msg = "大神认证！";
                break;
            case "168":
                msg = "最强经纪人！";
                break;
            default:
                msg = "非常卓越! ";
                break;
        }
        return msg;
    }

    /**
     * Stored in each row's tag so findViewById runs only when a row is first inflated, not on
     * every recycle.
     */
    private static class ViewHolder {
        ImageView fansAvtarImg;
        TextView fansNameTv;
        TextView fansDiscourseTv;
        TextView reardAmontTv;
        RelativeLayout bacRel;
    }
}
