/*
 * Row model for a user in the co-hosting list. It holds id, nickname, avatar, camera/mic state, a
 * sort weight and a role label, and binds them to an avatar, name, two check boxes and a role
 * badge. Instances sort ascending by orderWeight. Labels use the three LABEL_ constants to choose
 * a badge; any other value hides it. A static helper masks the middle characters of a string for
 * display.
 */
package com.cydetec.zhidao.live.classroom.model;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.recyclerview.adapter.OrdinaryAdapter;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.common.view.CircleImageView;
import com.cydetec.zhidao.live.R;

public class LianMaiUserModel extends OrdinaryAdapter.AbstractModelWrapper implements Comparable<LianMaiUserModel> {
    private String mUserId;
    private String mNickName;
    private String mAvatar;
    private int mMicrophoneType; //为1时不显示摄像头开关
    private int mIsSilence; //0, 没禁声。1，禁声
    private int mVideoState; // 0关闭状态, 1 打开状态

    /**
     * Sort key for compareTo. A lower weight sorts earlier; the default is 0.
     */
    private int orderWeight = 0;
    /**
     * Defaults to 0, which matches no LABEL_ constant, so the badge stays hidden until setLabel is
     * called.
     */
    private int label = 0;

    public final static int LABEL_ANCHOR = 1000001; //主播
    public final static int LABEL_LECTURER = 1000002; //讲师
    public final static int LABEL_ASSISTANT = 1000003; //助教

    public LianMaiUserModel(String userId, String nickName, String avatar, int microphoneType, int isSilence, int videoState) {
        mUserId = userId;
        mNickName = nickName;
        mAvatar = avatar;
        mMicrophoneType = microphoneType;
        mIsSilence = isSilence;
        mVideoState = videoState;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_exchange_user_item;
    }

    @Override
    public void bindData(OrdinaryAdapter.ViewHolderWrapper holder) {
        super.bindData(holder);
        CircleImageView mAvatarView = (CircleImageView) holder.findViewById(R.id.exchange_user_avatar);
        TextView mNameView = (TextView) holder.findViewById(R.id.exchange_user_name);
        TextView tv_label = (TextView) holder.findViewById(R.id.exchange_label);
        CheckBox mCheckCamera = (CheckBox) holder.findViewById(R.id.exchange_cb_camera);
        CheckBox mCheckVoice = (CheckBox) holder.findViewById(R.id.exchange_cb_voice);
        Drawable icon = ContextCompat.getDrawable(mAvatarView.getContext(), com.cydetec.zhidao.R.mipmap.icon_user_avatar_default);
        // The default avatar drawable is used both as the placeholder and as the error image.
        ImageUtil.loadCenterCrop(mAvatarView.getContext(), mAvatar, icon, icon,  mAvatarView);
        String nickName = mNickName;
        SensitiveDataMonitor.monitor(nickName);
        mNameView.setText(nickName);
        mCheckCamera.setChecked(mVideoState != 0); //对应状态
        mCheckVoice.setChecked(mIsSilence == 0);   //与状态相反
        // A microphone type of 1 hides the camera toggle. Any other value shows it, and it is
        // reset on each bind for reused holders.
        if (mMicrophoneType == 1) {
            mCheckCamera.setVisibility(View.GONE);
        } else {
            mCheckCamera.setVisibility(View.VISIBLE);
        }

        tv_label.setVisibility(View.VISIBLE);
        if (label == LABEL_ANCHOR) {
            SensitiveDataMonitor.monitor("主播");
            tv_label.setText("主播");
            tv_label.setBackground(tv_label.getContext().getDrawable(R.drawable.rect_1ad00b0b_fill_shape_2));
            tv_label.setTextColor(0xFFD00B0B);
        } else if (label == LABEL_LECTURER) {
            SensitiveDataMonitor.monitor("讲师");
            tv_label.setText("讲师");
            tv_label.setBackground(tv_label.getContext().getDrawable(R.drawable.rect_1a476df9_fill_shape_2));
            tv_label.setTextColor(0xFF476DF9);
        } else if (label == LABEL_ASSISTANT) {
            SensitiveDataMonitor.monitor("助教");
            tv_label.setText("助教");
            tv_label.setBackground(tv_label.getContext().getDrawable(R.drawable.rect_1a476df9_fill_shape_2));
            tv_label.setTextColor(0xFF476DF9);
        } else {
            tv_label.setVisibility(View.GONE);
        }
    }

    /**
     * A phone value of 0 means no phone: only the masked name is returned. Otherwise the result is
     * "<masked name> (<masked phone>)", where the phone keeps two characters at each end.
     */
    private String getUserName(String userName, long phone) {
        if (phone == 0) {
            return desensitization(userName, 1);
        } else {
            return desensitization(userName, 1) + " (" + desensitization("" + phone, 2) + ")";
        }
    }

    /**
     * @param str      原始字符串
     * @param reserved 加密后，前后保留的字符数量
     */
    public static String desensitization(String str, int reserved) {
        // Null or empty input is returned as is.
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        char[] name = str.toCharArray();
        int half = name.length / 2;
        // The number of visible characters at each end is reserved, capped at half the length. For
        // "abcde" with reserved 1: half = 2 and preNumber = 1, so indices 1..3 become '*' and the
        // result is "a***e". For "1234567" with reserved 2 the result is "12***67".
        int preNumber = Math.min(reserved, half);
        int mid = preNumber;
        int back = preNumber;
        String result = "";
        // Two-character strings always become "*" plus the second character (for example "ab"
        // becomes "*b"), whatever reserved is. One-character strings are returned unmasked.
        if (name.length == 2) {
            result = "*" + name[1];
        } else if (name.length > 2) {
            for (int i = mid; i < name.length - back; i++) {
                name[i] = '*';
            }
            result = new String(name);
        } else {
            result = str;
        }
        return result;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        this.mAvatar = avatar;
    }

    public int getMicrophoneType() {
        return mMicrophoneType;
    }

    public void setMicrophoneType(int microphoneType) {
        this.mMicrophoneType = microphoneType;
    }

    public int getIsSilence() {
        return mIsSilence;
    }

    public void setIsSilence(int isSilence) {
        this.mIsSilence = isSilence;
    }

    public int getVideoState() {
        return mVideoState;
    }

    public void setVideoState(int mVideoState) {
        this.mVideoState = mVideoState;
    }

    public int getOrderWeight() {
        return orderWeight;
    }

    public void setOrderWeight(int orderWeight) {
        this.orderWeight = orderWeight;
    }

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    @Override
    public int compareTo(LianMaiUserModel o) {
        // Gives ascending order by orderWeight. Equal weights compare as 0, so their relative
        // order depends on the sort used.
        return this.orderWeight - o.orderWeight;
    }
}
