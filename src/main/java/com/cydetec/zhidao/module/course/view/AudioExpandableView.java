/*
 * Shows a header that toggles between collapsed (status 0) and expanded (status 1), with a content
 * area added only when expanded. rebuild discards all children and asks the listener to fill a new
 * header, and also a new content area when expanded. Clicking the header flips the status and
 * rebuilds. setStatus only stores the value, so a caller must call rebuild afterwards to show it.
 */
package com.cydetec.zhidao.module.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.ui.DebouncedClickListener;

public class AudioExpandableView extends LinearLayout {

    private int status;

    private OnCreateViewListener createViewListener;

    public AudioExpandableView(Context context) {
        this(context, null);
    }

    public AudioExpandableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioExpandableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalOrientation();
    }

    private void setVerticalOrientation() {
        setOrientation(VERTICAL);
    }

    /**
     * Nothing is shown until rebuild runs at least once. Every call replaces both the header and
     * the content, so the listener must fill them again each time.
     */
    public void rebuild() {
        removeAllViews();

        FrameLayout header = new FrameLayout(getContext());
        header.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(header);
        header.setOnClickListener(new DebouncedClickListener(){
            @Override
            public void onValidClick(View v) {
                // Any status other than 0 becomes 0 when toggled, and 0 becomes 1.
                status = status==0 ? 1 : 0;
                rebuild();
            }
        });

        if(createViewListener!=null) {
            // The header is already attached when the listener fills it, and the status tells it
            // which state to draw.
            createViewListener.onCreateHeader(header, status);
        }

        if(status==1) {
            // 状态是展开时添加内容
            LinearLayout content = new LinearLayout(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            content.setOrientation(VERTICAL);
            content.setLayoutParams(params);
            addView(content);

            if(createViewListener!=null) {
                createViewListener.onCreateContent(content);
            }
        }
    }

    public void setCreateViewListener(OnCreateViewListener listener) {
        this.createViewListener = listener;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public interface OnCreateViewListener {
        void onCreateHeader(FrameLayout header, int status);
        void onCreateContent(LinearLayout content);
    }

}
