/*
 * Shows a side popup that lists the newest reward messages during a live course, keeping three
 * rows at most with the newest first. The constructor reads the teacher's avatar URL, the
 * teacher's name and the course id from the bundle. It inflates the content view and wires a list
 * in which every row opens the fans reward page with those three values. Callers push messages
 * through updateDatas. showAtLocation starts a three-second timer that dismisses the popup, and
 * every dismissal clears the list, so the next show begins empty.
 */
package com.cydetec.zhidao.module.course.view;

import android.content.Context;
import android.graphics.Color;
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

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.common.util.DeviceUtil;
import com.cydetec.zhidao.module.chat.discussion.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LiveRewardPopwindow extends PopupWindow {

    private Context mContext;
    private View popView;
    private ListView listView;
    private LiveRewardAdapter adapter;
    /**
     * Shared by updateDatas, the adapter and the dismiss listener; index 0 always holds the newest
     * message.
     */
    private List<Message> datas;
    private LayoutInflater mInflater;
    /**
     * Resolved once in the constructor and reused on every row bind: white for the current user's
     * own reward, yellow for everyone else's.
     */
    private int colorYellow, colorWhite;
    private String techerUrl, techerName;
    private int liveCourseId;

    public LiveRewardPopwindow(final Context context, Bundle bundle) {
        super(context);
        mContext = context;
        // A missing key gives null for the two strings and 0 for the id, and these values are
        // passed on unchanged when a row is clicked.
        techerUrl = bundle.getString("teacherUrl");
        techerName = bundle.getString("teacherName");
        liveCourseId = bundle.getInt("id");
        colorYellow = mContext.getResources().getColor(R.color.yellow_8B572A);
        colorWhite = mContext.getResources().getColor(R.color.color_fffef7e3);
        datas = new ArrayList<>();
        adapter = new LiveRewardAdapter();
        mInflater = LayoutInflater.from(context);
        popView = mInflater.inflate(R.layout.popwindow_livecorese_reward, null);
        listView = popView.findViewById(R.id.reward_lv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is ignored, so every row leads to the same page for this
                // course.
                Router.create("lianjialink://zhidao/liveCourse/reward/fans")
                        .with("id", liveCourseId)
                        .with("teacherUrl", techerUrl)
                        .with("teacherName", techerName)
                        .navigate(context);
            }
        });
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener returns true for every event, so it claims the gesture at
                // ACTION_DOWN and is then sent the ACTION_UP that closes the popup.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isShowing()) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        setContentView(popView);
        // Three quarters of the screen width by integer division, e.g. 1080 px gives 810 px.
        setWidth(DeviceUtil.getScreenWidth(mContext) * 3 / 4);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        // This call, like any later one, goes through the override below.
        setAnimationStyle(R.style.popwindow_rightfade);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing here means a later show has no rows until updateDatas is called again.
                datas.clear();
                adapter.notifyDataSetChanged();
            }
        });
        update();

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Each call starts its own timer. Three seconds later, on the main thread, the timer
        // closes the popup if it is still showing.
        Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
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
        // The argument is not used; the right-fade style is applied whatever value is passed.
        super.setAnimationStyle(R.style.popwindow_rightfade);
    }

    /**
     * Keeps at most three rows. With three present, the oldest one at index 2 is dropped before
     * the new message goes to index 0, so [C,B,A] plus D becomes [D,C,B].
     */
    public void updateDatas(Message data) {
        if (datas.size() > 2) {
            datas.remove(2);
        }
        datas.add(0, data);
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
            ViewHoler holer = null;
            Message danmuInfo = datas.get(position);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.popwindow_livereward_item, parent, false);
                holer = new ViewHoler();
                holer.bacRel = (RelativeLayout) convertView.findViewById(R.id.bac_rel);
                holer.fansAvtarImg = (ImageView) convertView.findViewById(R.id.fans_avatar_imgs);
                holer.fansNameTv = (TextView) convertView.findViewById(R.id.fans_name_txts);
                holer.fansDiscourseTv = (TextView) convertView.findViewById(R.id.fans_discourse_text);
                holer.reardAmontTv = (TextView) convertView.findViewById(R.id.fans_rewardmoney_txts);
                convertView.setTag(holer);
            } else {
                holer = (ViewHoler) convertView.getTag();
            }
            // The default avatar is used both while the image loads and if loading fails.
            ImageUtil.loadCenterCrop(mContext, danmuInfo.getAvatarUrl(), R.mipmap.icon_user_avatar_default,
                    R.mipmap.icon_user_avatar_default, holer.fansAvtarImg);
            // Both branches set the background and all three colours, because a recycled row may
            // still carry the other style.
            if (danmuInfo.isSelf()) {
                holer.bacRel.setBackgroundResource(R.drawable.bg_livecourse_reward_corner_select_4);
                holer.fansNameTv.setTextColor(colorWhite);
                holer.fansDiscourseTv.setTextColor(colorWhite);
                holer.reardAmontTv.setTextColor(colorWhite);
            } else {
                holer.bacRel.setBackgroundResource(R.drawable.bg_livecourse_reward_corner_4);
                holer.fansNameTv.setTextColor(colorYellow);
                holer.fansDiscourseTv.setTextColor(colorYellow);
                holer.reardAmontTv.setTextColor(colorYellow);
            }
            holer.fansNameTv.setText(danmuInfo.getNickname());
            // The message text serves as the reward amount and is shown with the unit suffix; the
            // same text picks the praise line below.
            holer.reardAmontTv.setText(danmuInfo.getMessage() + " 职贝");
            holer.fansDiscourseTv.setText(getRewardText(danmuInfo.getMessage()));
            return convertView;
        }
    }

    private class ViewHoler {
        RelativeLayout bacRel;
        ImageView fansAvtarImg;
        TextView fansNameTv;
        TextView fansDiscourseTv;
        TextView reardAmontTv;
    }

    /**
     * Maps an amount string to a fixed praise phrase, and any value not listed keeps the default
     * phrase. A null argument makes the string switch throw NullPointerException.
     */
    public String getRewardText(String rewardText) {
        String text = "非常卓越! ";
        switch (rewardText) {
            case "6":
                text = "卓越！";
                break;
            case "2":
                text = "赞！";
                break;
            case "12":
                text = "疯狂打CALL！";
                break;
            case "66":
                text = "墙裂支持！";
                break;
            case "88":
                text = "大神认证！";
                break;
            case "168":
                text = "最强经纪人！";
                break;
        }
        return text;
    }

}
