/*
 * Horizontal row showing up to four participant avatars and a joined-people count. The constructor
 * inflates the layout, looks up the four image views and the count label, then applies
 * orientation, full-width params and background. showParticipants fills these views in.
 */
package com.cydetec.zhidao.module.examination.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.common.view.ShapeImageView;

import java.util.ArrayList;
import java.util.List;

import compat.ColorCompat;

import app.image2.ImageLoader2;

public class DailyExerciseAvatarsView extends LinearLayout {
    private ShapeImageView avatar1View;
    private ShapeImageView avatar2View;
    private ShapeImageView avatar3View;
    private ShapeImageView avatar4View;
    private TextView countText;

    public DailyExerciseAvatarsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes();
        initViews(context);
        applyStyle(context);
    }

    private void initAttributes() {
    }

    private void initViews(Context context) {
        // inflate attaches the layout to this view, so the ids below are found among its children.
        inflate(context, R.layout.layout_daily_exercise_avatar_view, this);
        avatar1View = findViewById(R.id.siv_avatar1);
        avatar2View = findViewById(R.id.siv_avatar2);
        avatar3View = findViewById(R.id.siv_avatar3);
        avatar4View = findViewById(R.id.siv_avatar4);
        countText = findViewById(R.id.tv_people_count);
    }

    private void applyStyle(Context context) {
        setOrientation(HORIZONTAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(ColorCompat.getColor(context, R.color.grey_fbfbfb));
    }

    public void showParticipants(List<String> participants, int count) {
        // A null list becomes an empty one, so all four slots are loaded with an empty address and
        // the default avatar as placeholder and error image.
        if (null == participants) {
            participants = new ArrayList<>();
        }
        // 不足4个头像时用空地址补齐
        int size = participants.size();
        // Padding happens in place on the caller's list, so that list grows to four entries.
        // Entries beyond the fourth are ignored. Example: two URLs give two photos plus two empty
        // slots.
        if (size < 4) {
            for (int i = 0; i < 4 - size; i++) {
                participants.add("");
            }
        }
        ImageLoader2.loadImage(getContext(),
                participants.get(0),
                R.mipmap.icon_user_avatar_default,
                R.mipmap.icon_user_avatar_default,
                avatar1View);
        ImageLoader2.loadImage(getContext(),
                participants.get(1),
                R.mipmap.icon_user_avatar_default,
                R.mipmap.icon_user_avatar_default,
                avatar2View);
        ImageLoader2.loadImage(getContext(),
                participants.get(2),
                R.mipmap.icon_user_avatar_default,
                R.mipmap.icon_user_avatar_default,
                avatar3View);
        ImageLoader2.loadImage(getContext(),
                participants.get(3),
                R.mipmap.icon_user_avatar_default,
                R.mipmap.icon_user_avatar_default,
                avatar4View);
        // count is shown as given, independent of how many avatars were supplied; e.g. count 35
        // shows 35人已加入计划.
        countText.setText(count + "人已加入计划");
    }
}
