/*
 * Section header that inflates its layout and shows the welcome text from the page's basic info.
 */
package com.cydetec.zhidao.module.study.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.homepage.LearnPageBasicInfo;
import com.cydetec.zhidao.module.study.interfaces.IStudy;

public class StudyModuleHeader extends LinearLayout {

    private LearnPageBasicInfo mData;
    private IStudy mStudy;

    public StudyModuleHeader(Context context) {
        this(context, null);
    }

    public StudyModuleHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudyModuleHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_study_module_header, this);
    }

    public void attach(IStudy view) {
        mStudy = view;
    }

    /**
     * Stores the data and redraws at once; the text view is looked up by id on each redraw.
     */
    public void updateData(LearnPageBasicInfo data) {
        mData = data;
        updateViews();
    }

    private void updateViews() {
        // A null info or an empty welcome text leaves the current text in place rather than
        // blanking it.
        if (mData != null && !TextUtils.isEmpty(mData.getWelcomeText())) {
            TextView textView = findViewById(R.id.smh_welcome);
            textView.setText(mData.getWelcomeText());
        }
    }
}
