/*
 * Inflates a header layout into this RelativeLayout and paints it white. A tap on its fight button
 * becomes a MediaEvent posted on the app event bus. The host can show or hide the list-header row
 * through setListHeaderState.
 */
package com.cydetec.zhidao.module.course.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;

import app.event.EventBusKt;
import app.event.MediaEvent;

/**
 * 擂台赛的头部
 */
public class CourseFightHeaderView extends RelativeLayout {
    private TextView fightButton;
    private View listHeaderView;

    public CourseFightHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Whoever subscribes to MediaEvent acts on the "jump_fight_detail" key; this view does no
     * navigation itself.
     */
    private void jumpToFightDetail() {
        MediaEvent mediaEvent = new MediaEvent("jump_fight_detail");
        EventBusKt.postEvent(mediaEvent);
    }

    //    ---------------------------------------  private methods -------------------------------------------

    private void initView(Context context) {
        // The inflate attaches the layout to this view, so findViews can only look the children up
        // after it.
        RelativeLayout.inflate(context, R.layout.layout_fight_best_header, this);
        this.setBackgroundColor(Color.WHITE);

        findViews();
        bindClickListener();
    }

    private void bindClickListener() {
        fightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToFightDetail();
            }
        });
    }

    private void findViews() {
        TextView nameText = findViewById(R.id.tv_name);
        TextView introductionText = findViewById(R.id.tv_introduction);
        fightButton = findViewById(R.id.tv_fight);
        listHeaderView = findViewById(R.id.rl_list_header);
    }

    //    ---------------------------------------  public methods -------------------------------------------

    public void setListHeaderState(int visibility) {
        // Takes View.VISIBLE, View.INVISIBLE or View.GONE. It works only after construction, once
        // findViews has set listHeaderView.
        listHeaderView.setVisibility(visibility);
    }
}
