/*
 * Left-side question row that loads an avatar and switches between a loading animation and the
 * question text, according to the bound question's state. bind stores the info before updating,
 * because the SUCCESS branch reads the question content from that field. States other than LOADING
 * and SUCCESS leave the views as they were.
 */
package com.cydetec.zhidao.module.fight.view.item;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.fight.item.QuestionInfo;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.module.fight.state.QuestionState;

import app.image2.ImageLoader2;

import app.image.url.ImageUrlManager;

public class LeftQuestionItemView extends RelativeLayout {

    private QuestionInfo questionInfo;
    private ImageView avatarView;
    private ImageView loadingView;
    private TextView titleView;

    public LeftQuestionItemView(Context context) {
        this(context, null);
    }

    public LeftQuestionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_left_question_item, this);
        avatarView = findViewById(R.id.image_avatar);
        titleView = findViewById(R.id.text_question_title);
        loadingView = findViewById(R.id.image_loading);
    }

    public void bind(QuestionInfo info) {
        this.questionInfo = info;
        loadAvatar(info.getAvatarUrl());
        updateState(info.getState());
    }

    private void loadAvatar(String avatarUrl) {
        // The avatar URL is rewritten to the default size before loading, and one grey
        // ColorDrawable is passed for both drawable arguments.
        String url = ImageUrlManager.getInstance().toDefaultSizeUrl(ImagePathType.DEFAULT_SIZE, avatarUrl);
        ColorDrawable placeHolder = new ColorDrawable(getContext().getResources().getColor(R.color.grey_f2f2f2));
        ImageLoader2.loadImageDrawable(getContext(), url, placeHolder, placeHolder, avatarView);
    }

    private void updateState(QuestionState s) {
        // State must not be null, since switching on a null enum throws NullPointerException.
        switch (s) {
            case LOADING:
                startLoading();
                titleView.setVisibility(View.GONE);
                break;
            case SUCCESS:
                stopLoading();
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(questionInfo.getQuestionContent());
                break;
            default:
                break;
        }
    }

    private void startLoading() {
        // Only an AnimationDrawable is started; with any other drawable the loading view's
        // visibility is left unchanged.
        Drawable drawable = loadingView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            loadingView.setVisibility(View.VISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.start();
        }
    }

    private void stopLoading() {
        Drawable drawable = loadingView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            loadingView.setVisibility(View.GONE);
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.stop();
        }
    }
}
