/*
 * Wraps a CourseCardView as the e-book floor card on the discovery page. init has the wrapped view
 * build its root layout and top container, adds that root layout as this view's child, and then
 * sets it up as a floor book card. bind, setParams and the dig listener are all forwarded to the
 * wrapped view unchanged. Only the attribute-set constructors are provided.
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
 *     desc   : 发现页楼层样式：电子书
 * </pre>
 */

public class CourseFloorBookCardView extends LinearLayout {

    private CourseCardView bookView;

    public CourseFloorBookCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CourseFloorBookCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public void bind(MetaInfo metaInfo, String keyword) {
        bookView.bind(metaInfo,keyword);
    }

    public void init(Context context) {
        // rootLayout is read only after createRootLayout and createTopContainer have run, and
        // initFloorBookCard runs after it has been added here.
        bookView = new CourseCardView(context);
        bookView.createRootLayout();
        bookView.createTopContainer();
        addView(bookView.rootLayout);
        bookView.initFloorBookCard();
    }

    public CourseFloorBookCardView setParams(CourseCardParams params) {
        bookView.applyParams(params);
        return this;
    }

    public void setOnDigClickListener(OnDigClickListener onDigClickListener) {
        bookView.setOnDigClickListener(onDigClickListener);
    }
}
