/*
 * Caps a text view at three lines and toggles it open and shut on tap: the constructor sets the
 * cap and makes the view its own click listener, and each click flips folded.
 */
package com.cydetec.zhidao.module.examination.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 可折叠的文字：默认最多显示 3 行，点一下展开全文，再点收起。
 */
public class FolderTextView extends AppCompatTextView implements View.OnClickListener {
    private static final int FOLDED_LINES = 3;
    private boolean folded = true;

    public FolderTextView(Context context) {
        this(context, null);
    }

    public FolderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(FOLDED_LINES);
        // The view listens to itself, so another setOnClickListener call replaces this listener
        // and ends the folding.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        folded = !folded;
        // Integer.MAX_VALUE serves as no limit, so an unfolded text shows every line.
        setMaxLines(folded ? FOLDED_LINES : Integer.MAX_VALUE);
    }
}
