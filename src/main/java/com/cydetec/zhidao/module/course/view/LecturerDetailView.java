/*
 * Shows one invited lecturer's framed avatar, name, introduction and a follow button, filled by
 * setData from a live-course detail entry. A click on the button only notifies the registered
 * FollowListener and never changes the button itself, so the caller must call updateFollowState
 * once the follow result is known.
 */
package com.cydetec.zhidao.module.course.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.course.LiveCourseDetailInfo;
import com.cydetec.zhidao.common.view.FrameCircleImageView;

public class LecturerDetailView extends FrameLayout {
    private FrameCircleImageView avatarView;
    private TextView nameView;
    private TextView introView;
    private Button followButton;
    private FollowListener followListener;

    public LecturerDetailView(@NonNull Context context) {
        this(context, null);
    }

    public LecturerDetailView(@NonNull Context context,
                              @androidx.annotation.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LecturerDetailView(@NonNull Context context,
                              @androidx.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the item layout into this view itself, so every lookup below must come after
        // this call to find its children.
        inflate(getContext(), R.layout.layout_account_lecturer_intro_item, this);
        avatarView = findViewById(R.id.teacher_avatar);
        nameView = findViewById(R.id.teacher_name);
        introView = findViewById(R.id.teacher_intro);
        followButton = findViewById(R.id.teacher_follow);
        followButton.setOnClickListener(v -> onFollowClick(v));
    }

    private void onFollowClick(View v) {
        // With no registered listener a click does nothing.
        if(followListener != null) {
            followListener.onFollow();
        }
    }

    public void updateFollowState(boolean followed) {
        if(followButton == null) {
            return;
        }
        // Each state sets background, text and text color together: followed gives the hollow
        // outline with accent-colored text, unfollowed gives the solid shape with white text.
        followButton.setBackground(getResources().getDrawable(followed ? R.drawable.rect_5b79ff_hollow_2_shape
                : R.drawable.rect_5b79ff_solid_2_shape));
        followButton.setText(followed ? "已关注" : "关注");
        int textColor = 0xFF5B79FF;
        followButton.setTextColor(followed ? textColor: Color.WHITE);
    }

    public void setData(LiveCourseDetailInfo.LectureInviteListDTO data) {
        // A null entry leaves whatever the view showed before.
        if(data == null) {
            return;
        }
        avatarView.setCircleImageUrl(data.getTeacherAvatar());
        avatarView.setFrameImageUrl(data.getAvatarFrame());
        nameView.setText(data.getTeacherName());
        introView.setText(data.getTeacherIntroduction());
        // The follow button style is derived from the entry's flag, so a rebind also resets the
        // button to the server state.
        updateFollowState(data.getFollowed());
    }

    public interface FollowListener {
        void onFollow();
    }
    public void setOnFollowListener(FollowListener listener) {
        this.followListener = listener;
    }
}
