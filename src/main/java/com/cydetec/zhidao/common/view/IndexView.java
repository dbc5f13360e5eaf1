/*
 * Builds one centred TextView per IndexItem in a vertical, centred column, replacing the previous
 * letters on each setIndex call. Each letter's click hands its own item to whichever listener is
 * set at tap time. The listener can therefore be set before or after the index.
 */
package com.cydetec.zhidao.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A column of index letters (the city picker's "#", "荐", "A", "B", ...); a tap reports the item,
 * which holds the list position it jumps to.
 */
public class IndexView extends LinearLayout {

    public interface IndexClickListener {
        void onIndexClick(IndexItem indexItem);
    }

    /**
     * content is the text shown. position is returned to the listener unchanged for the caller to
     * jump to.
     */
    public static class IndexItem {
        private String content;
        private int position;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    private IndexClickListener listener;

    public IndexView(Context context) {
        this(context, null);
    }

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void setIndexClickListener(IndexClickListener listener) {
        this.listener = listener;
    }

    public void setIndex(List<IndexItem> items) {
        // Old letters are always removed first, so a null list leaves the column empty.
        removeAllViews();
        if (items == null) {
            return;
        }
        for (final IndexItem item : items) {
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setText(item.getContent());
            text.setOnClickListener(v -> {
                // The field is read on each tap rather than captured, so a listener set later
                // still takes effect; with none set, taps do nothing.
                if (listener != null) {
                    listener.onIndexClick(item);
                }
            });
            addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
