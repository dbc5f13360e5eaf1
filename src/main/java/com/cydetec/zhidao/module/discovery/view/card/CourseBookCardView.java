/*
 * Wraps a CourseCardView by adding its root layout as this view's only child and passing the
 * binding, parameter and dig-click calls through to it. Both constructors run init, so card is set
 * before any other method can be called.
 */
package com.cydetec.zhidao.module.discovery.view.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cydetec.zhidao.bean.discovery.MetaInfo;

import mb.CourseCardView;
import mb.OnDigClickListener;

/**
 * 《课时》《课本》
 */
public class CourseBookCardView extends LinearLayout {
    private CourseCardView card;

    public CourseBookCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CourseBookCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void bindMeta(MetaInfo metaInfo, String spell) {
        card.bind(metaInfo, spell);
    }

    /**
     * Creates the root layout and top container before attaching the root, and runs initCommonCard
     * after attaching it.
     */
    public void init(Context context) {
        card = new CourseCardView(context);
        card.createRootLayout();
        card.createTopContainer();
        addView(card.rootLayout);
        card.initCommonCard();
    }

    /**
     * Returns this so calls can be chained after applying the params.
     */
    public CourseBookCardView setParams(CourseCardParams params) {
        card.applyParams(params);
        return this;
    }

    public void setOnDigClickListener(OnDigClickListener listener) {
        card.setOnDigClickListener(listener);
    }

}
