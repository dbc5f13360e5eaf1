/*
 * Shows one study-record row: a title, a duration text and a vertical connector line. Each
 * constructor inflates the row layout into itself and caches the three views. setData fills the
 * texts, hides the line on the last row, and after layout stretches the line to the row's height.
 */
package com.cydetec.zhidao.module.study.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.study.StudyRecordItemInfo;

public class StudyModuleRecordItem extends RelativeLayout {
    private TextView tvContent;
    private TextView tvTitle;
    private View viewLine;

    public StudyModuleRecordItem(Context context) {
        super(context);
        initViews();
    }

    public StudyModuleRecordItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StudyModuleRecordItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.view_study_module_record, this);
        tvContent = findViewById(R.id.tv_content);
        tvTitle = findViewById(R.id.tv_title);
        viewLine = findViewById(R.id.view_line);
    }

    public void setData(StudyRecordItemInfo info, boolean isLast) {
        if (info == null) {
            return;
        }

        // A null title or empty duration leaves the text the view already had, so a reused row
        // keeps its earlier value.
        if (info.getTitle() != null) {
            tvTitle.setText(info.getTitle());
        }
        if (!TextUtils.isEmpty(info.getDurationTxt())) {
            tvContent.setText(info.getDurationTxt());
        }
        viewLine.setVisibility(isLast ? GONE : VISIBLE);
        // Posting defers the resize until after layout; getHeight here is the row's own height,
        // which is still 0 before the first layout pass.
        viewLine.post(new Runnable() {
            @Override
            public void run() {
                LayoutParams params = (LayoutParams) viewLine.getLayoutParams();
                params.height = getHeight();
                viewLine.setLayoutParams(params);
            }
        });
    }
}
