/*
 * Wraps a CourseCardView as a three-category card on the discovery page. init builds the wrapped
 * view's root layout and top container, adds that root layout as this view's child, and configures
 * it with initThreeCategoryCard. bind is bindWithKeyword with an empty keyword; both, along with
 * setParams and the dig listener, forward to the wrapped view. Only the attribute-set constructors
 * are provided.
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

public class CourseThreeBookCardView extends LinearLayout {

    private CourseCardView bookView;

    public CourseThreeBookCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CourseThreeBookCardView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // The same order as the other wrappers: create the root and top container, add the root
        // layout here, then call the card-specific init.
        bookView = new CourseCardView(context);
        bookView.createRootLayout();
        bookView.createTopContainer();
        addView(bookView.rootLayout);
        bookView.initThreeCategoryCard();
    }

    public CourseThreeBookCardView setParams(CourseCardParams params) {
        bookView.applyParams(params);
        return this;
    }

    public void setOnDigClickListener(OnDigClickListener onDigClickListener) {
        bookView.setOnDigClickListener(onDigClickListener);
    }
}
