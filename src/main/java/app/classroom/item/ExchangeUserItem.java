/*
 * A list row for one participant that holds the user's id, nickname, avatar, type, microphone and
 * camera states, a sort position and a role label, and draws them into its layout when the adapter
 * binds it. bindView loads the avatar with a default picture, turns the two states into checkbox
 * ticks, hides the camera box for type 1 and shows a coloured role tag for three label codes.
 * Items compare by sortOrder, so sorting a list of them orders it ascending. Callers can change
 * voice, camera, label and order through setters before the next bind.
 */
package app.classroom.item;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.recyclerview.adapter.OrdinaryAdapter;
import com.cydetec.zhidao.common.view.CircleImageView;
import com.cydetec.zhidao.live.R;
import compat.ColorCompat;
import imageloader.ImageLoaderUtil;

public class ExchangeUserItem extends OrdinaryAdapter.Item implements Comparable<ExchangeUserItem> {
    private String userId;
    private String nickname;
    private String avatarUrl;
    /**
     * Only the value 1 is tested here, and it hides the camera checkbox.
     */
    private int type;
    //是否禁止麦克风0-开启，1-禁止
    private int voiceState;
    /**
     * Read the opposite way from voiceState: the camera box is ticked when this is non-zero.
     */
    private int cameraState;
    /**
     * Defaults to 0, so items never given an order compare as equal.
     */
    private int sortOrder = 0;
    /**
     * The default 0 matches no case in bindView, so the role tag stays hidden.
     */
    private int label = 0;

    public ExchangeUserItem(String userId, String nickname, String avatarUrl, int type, int voiceState, int cameraState) {
        this.userId = userId;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        this.type = type;
        this.voiceState = voiceState;
        this.cameraState = cameraState;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_exchange_user_item;
    }

    @Override
    public void bindView(final OrdinaryAdapter.ViewHolder holder) {
        super.bindView(holder);
        ImageView avatar = (CircleImageView) holder.findView(R.Ids.exchange_user_avatar);
        TextView name = (TextView) holder.findView(R.Ids.exchange_user_name);
        TextView exchange_label = (TextView) holder.findView(R.Ids.exchange_label);
        CheckBox exchange_cb_camera = (CheckBox) holder.findView(R.Ids.exchange_cb_camera);
        CheckBox exchange_cb_voice = (CheckBox) holder.findView(R.Ids.exchange_cb_voice);

        // The same default drawable serves as both the loading placeholder and the error image.
        Drawable drawable = ColorCompat.getDrawable(avatar.getContext(), com.cydetec.zhidao.R.mipmap.icon_user_avatar_default);
        ImageLoaderUtil.loadCircleImage(avatar.getContext(), avatarUrl, drawable, drawable, avatar);
        name.setText(nickname);
        exchange_cb_camera.setChecked(cameraState != 0);
        // A voice state of 0 means the microphone is open, so the box is ticked only for 0. A
        // value of 1 leaves it unticked.
        exchange_cb_voice.setChecked(voiceState == 0);

        // Both branches set visibility explicitly because a reused holder may still carry the
        // previous item's setting.
        if (type == 1) {
            exchange_cb_camera.setVisibility(View.GONE);
        } else {
            exchange_cb_camera.setVisibility(View.VISIBLE);
        }

        // The tag is shown first, and only the default case hides it again. A recycled row hidden
        // by an earlier bind therefore shows again for a known label.
        exchange_label.setVisibility(View.VISIBLE);
        /*
           label定义：
           1000001: 主播
           1000002: 讲师
           1000003: 助教
         */
        switch (label) {
            case 1000001:
                exchange_label.setText("主播");
                exchange_label.setBackground(exchange_label.getContext().getDrawable(R.drawable.rect_1ad00b0b_fill_shape_2));
                exchange_label.setTextColor(0xffd00b0b);
                break;
            case 1000002:
                exchange_label.setText("讲师");
                exchange_label.setBackground(exchange_label.getContext().getDrawable(R.drawable.rect_1a476df9_fill_shape_2));
                exchange_label.setTextColor(0xff476df9);
                break;
            case 1000003:
                exchange_label.setText("助教");
                exchange_label.setBackground(exchange_label.getContext().getDrawable(R.drawable.rect_1a476df9_fill_shape_2));
                exchange_label.setTextColor(0xff476df9);
                break;
            default:
                exchange_label.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * 按照sortOrder升序排列
     */
    @Override
    public int compareTo(ExchangeUserItem o) {
        // Returns a negative, zero or positive number from the difference. For example, order 2
        // against order 5 gives -3, so the item with 2 sorts first.
        return this.sortOrder - o.sortOrder;
    }

    public int getVoiceState() {
        return voiceState;
    }

    public int getType() {
        return type;
    }

    public void setVoiceState(int voiceState) {
        this.voiceState = voiceState;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public String getUserId() {
        return userId;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getCameraState() {
        return cameraState;
    }

    public void setCameraState(int cameraState) {
        this.cameraState = cameraState;
    }
}
