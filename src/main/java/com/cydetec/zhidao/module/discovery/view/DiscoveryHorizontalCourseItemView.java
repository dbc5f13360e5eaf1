/*
 * White course-item cell that inflates its layout into itself, looks up its child views, and keeps
 * only imgNo as a field. The constructor inflates before setting background and layout params.
 */
package com.cydetec.zhidao.module.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;

public class DiscoveryHorizontalCourseItemView extends RelativeLayout {
    ImageView imgNo;

    public DiscoveryHorizontalCourseItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
        initLayout(context);
    }

    /**
     * These lookups must follow inflate, because the child ids exist only after the layout is
     * attached to this view.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.layout_discovery_page_h_course_item, this);
        ImageView imgCourse = findViewById(R.id.img_course);
        imgNo = findViewById(R.id.img_no);
        TextView tvTitle = findViewById(R.id.tv_course_title);
        TextView tvPeople = findViewById(R.id.tv_course_people_num);
        TextView tvOldPrice = findViewById(R.id.tv_old_price);
        TextView tvNewPrice = findViewById(R.id.tv_price);
        TextView tvVipHint = findViewById(R.id.tv_vip_hint);
        TextView tvHintBar = findViewById(R.id.tv_hint_bar);
    }
    private void initLayout(Context context) {
        setBackgroundResource(R.color.white);
        // Requests full parent width and a height that wraps its content.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    private void setImgNo(int index) {
        imgNo.setVisibility(GONE);
    }
}
