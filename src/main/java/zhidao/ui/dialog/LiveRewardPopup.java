/*
 * Shows a side popup, four fifths of the screen wide, listing the three newest reward messages,
 * newest first, and closes it three seconds after showAtLocation. addFan feeds rewardFans, which
 * RewardAdapter renders; dismissing empties that list, so each showing lists only messages added
 * after the last dismiss. Tapping a row opens the teacher's reward-fans route with values read
 * from the constructor's bundle. A released touch that reaches the content view's listener also
 * closes the popup.
 */
package zhidao.ui.dialog;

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

import app.image2.ImageLoader2;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.cydetec.zhidao.module.chat.discussion.Message;

public class LiveRewardPopup extends PopupWindow {

    private LayoutInflater inflater;
    private ListView rewardList;
    private List<Message> rewardFans;
    private RewardAdapter adapter;
    private View contentView;
    private Context context;

    /**
     * Read from the bundle keys "id", "teacherUrl" and "teacherName" and passed unchanged to the
     * route on item click.
     */
    private int teacherId;
    private String teacherUrl;
    private String teacherName;

    /**
     * Resolved once here; rows not marked as self use highlightColor and self rows use
     * highlightTextColor.
     */
    private int highlightColor;
    private int highlightTextColor;

    public LiveRewardPopup(final Context context, Bundle bundle) {

        super(context);
        this.context = context;

        // The bundle is read directly, so it must be non-null; missing string keys give null and a
        // missing id gives 0.
        teacherUrl = bundle.getString("teacherUrl");
        teacherName = bundle.getString("teacherName");
        teacherId = bundle.getInt("id");
        highlightColor = this.context.getResources().getColor(R.color.yellow_8B572A);
        highlightTextColor = this.context.getResources().getColor(R.color.color_fffef7e3);

        rewardFans = new ArrayList<>();
        adapter = new RewardAdapter();
        inflater = LayoutInflater.from(context);

        contentView = inflater.inflate(R.layout.popwindow_livecorese_reward, null);
        rewardList = contentView.findViewById(R.id.reward_lv);
        rewardList.setAdapter(adapter);
        // Every row opens the same route; the clicked position is not used.
        rewardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Router.create("zdapp://zhidao/liveCourse/reward/fans")
                        .with("id", teacherId)
                        .with("teacherUrl", teacherUrl)
                        .with("teacherName", teacherName)
                        .navigate(context);
            }
        });

        // Returns true to consume every touch on the content view and dismisses on release,
        // checking isShowing first.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isShowing()) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        setContentView(contentView);
        // Integer pixels with the multiply first: a 1080 px screen gives 864 px.
        setWidth(ScreenUtil2.getScreenWidth() * 4 / 5);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setAnimationStyle(R.style.popwindow_rightfade);
        // Emptying the list on dismiss and notifying keeps the adapter's count in step, and the
        // next showing starts empty.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                rewardFans.clear();
                adapter.notifyDataSetChanged();
            }
        });
        update();
    }

    /**
     * Maps the reward amount text to a fixed title for the six listed amounts; any other text,
     * such as "10" or "2.0", gets the default title.
     */
    public String getRewardTitle(String rewardNum) {
        String title;
        switch (rewardNum) {
            case "2":
                title = "赞！";
                break;
            case "6":
                title = "卓越！";
                break;
            case "12":
                title = "疯狂打CALL！";
                break;
            case "66":
                title = "墙裂支持！";
                break;
            case "88":
                title = "大神认证！";
                break;
            case "168":
                title = "最强经纪人！";
                break;
            default:
                title = "非常卓越! ";
                break;
        }
        return title;
    }

    /**
     * Caps the list at three: from [A, B, C], adding D removes C and gives [D, A, B]. Each call
     * adds one item, so the size never exceeds three.
     */
    public void addFan(Message fan) {
        if (rewardFans.size() > 2) {
            rewardFans.remove(2);
        }
        rewardFans.add(0, fan);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setAnimationStyle(int animationStyle) {
        super.setAnimationStyle(R.style.popwindow_rightfade);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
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


    /**
     * Renders rewardFans directly, so each change to that list must be followed by
     * notifyDataSetChanged, as addFan and the dismiss listener do.
     */
    private class RewardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rewardFans.size();
        }

        @Override
        public Object getItem(int position) {
            return rewardFans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView;
            RewardItemHolder holder;
            Message chatMessage = rewardFans.get(position);
            // Inflates a row once and caches its children in a RewardItemHolder tag, which
            // recycled rows reuse.
            if (convertView == null) {
                itemView = inflater.inflate(R.layout.popwindow_livereward_item, parent, false);
                holder = new RewardItemHolder();
                holder.itemBackground = (RelativeLayout) itemView.findViewById(R.id.bac_rel);
                holder.avatarImage = (ImageView) itemView.findViewById(R.id.fans_avatar_imgs);
                holder.nameText = (TextView) itemView.findViewById(R.id.fans_name_txts);
                holder.discourseText = (TextView) itemView.findViewById(R.id.fans_discourse_text);
                holder.rewardText = (TextView) itemView.findViewById(R.id.fans_rewardmoney_txts);
                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (RewardItemHolder) itemView.getTag();
            }
            // The default avatar icon serves as both placeholder and error image.
            ImageLoader2.loadImage(context, chatMessage.getAvatarUrl(),
                    R.mipmap.icon_user_avatar_default, R.mipmap.icon_user_avatar_default, holder.avatarImage);
            // Messages where isSelf is true get the highlighted background and text colour.
            if (chatMessage.isSelf()) {
                holder.itemBackground.setBackgroundResource(R.drawable.bg_livecourse_reward_corner_select_4);
                holder.nameText.setTextColor(highlightTextColor);
                holder.discourseText.setTextColor(highlightTextColor);
                holder.rewardText.setTextColor(highlightTextColor);
            } else {
                // Both branches set the background and all three colours, so a recycled row never
                // keeps the previous message's style.
                holder.itemBackground.setBackgroundResource(R.drawable.bg_livecourse_reward_corner_4);
                holder.nameText.setTextColor(highlightColor);
                holder.discourseText.setTextColor(highlightColor);
                holder.rewardText.setTextColor(highlightColor);
            }
            holder.nameText.setText(chatMessage.getNickname());
            // The message text serves as the reward amount: it is shown with a fixed unit suffix
            // and also selects the title below.
            holder.rewardText.setText(chatMessage.getMessage() + " 职贝");
            holder.discourseText.setText(getRewardTitle(chatMessage.getMessage()));
            return itemView;
        }

    }

    /**
     * Holds the five child views of one row so getView skips repeated lookups.
     */
    private static class RewardItemHolder {
        RelativeLayout itemBackground;
        ImageView avatarImage;
        TextView nameText;
        TextView discourseText;
        TextView rewardText;
    }
}
