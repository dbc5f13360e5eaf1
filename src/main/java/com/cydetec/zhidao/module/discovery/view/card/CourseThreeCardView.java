/*
 * Wraps a CourseCardView as a three-category card that is set up through initImageCard. init
 * creates the wrapped view's root layout and top container, adds the root layout as this view's
 * child, and then runs that setup. bind passes an empty keyword to bindWithKeyword; every binding,
 * parameter and dig-listener call forwards unchanged to the wrapped view. Only the attribute-set
 * constructors are provided.
 */
package com.cydetec.zhidao.module.discovery.view.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cydetec.zhidao.bean.discovery.MetaInfo;

import mb.CourseCardView;
import mb.OnDigClickListener;

/**
 * <pre>
 *     desc   : 发现页三分类卡片
 * </pre>
 */

public class CourseThreeCardView extends LinearLayout {

    private CourseCardView bookView;

    public CourseThreeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CourseThreeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public void bind(MetaInfo metaInfo) {
        bindWithKeyword(metaInfo,"");
    }
    public void bindWithKeyword(MetaInfo metaInfo,String keyword) {
        bookView.bind(metaInfo,keyword);
    }

    public void init(Context context) {
        // rootLayout is added here only after createRootLayout and createTopContainer have run;
        // the image-card setup comes last.
        bookView = new CourseCardView(context);
        bookView.createRootLayout();
        bookView.createTopContainer();
        addView(bookView.rootLayout);
        bookView.initImageCard();
    }

    public CourseThreeCardView setParams(CourseCardParams params) {
        bookView.applyParams(params);
        return this;
    }

    public void setOnDigClickListener(OnDigClickListener onDigClickListener) {
        bookView.setOnDigClickListener(onDigClickListener);
    }
}
