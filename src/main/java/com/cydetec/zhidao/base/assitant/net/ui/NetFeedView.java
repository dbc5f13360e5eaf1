/*
 * Builds its row entirely in code: a horizontal layout holding a thin coloured strip and a
 * vertical column of six small text views. The adapter gets each child through the package-private
 * getters and fills in one request's values; the view sets no text itself.
 */
package com.cydetec.zhidao.base.assitant.net.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the network debug list: a status line on the left, then the url, status, size, time,
 * method and content type of a request.
 */
class NetFeedView extends LinearLayout {
    private final View mStatusLineView;
    private final TextView mTvUrlView;
    private final TextView mTvStatusView;
    private final TextView mTvFeedSizeView;
    private final TextView mTvFeedCostTimeView;
    private final TextView mTvMethodView;
    private final TextView mTvContentTypeView;

    NetFeedView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        setLayoutParams(new ViewGroup.MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mStatusLineView = new View(context);
        mStatusLineView.setBackgroundColor(Color.parseColor("#2DB84D"));
        // A strip 8 pixels wide that stretches to the full height of the row.
        addView(mStatusLineView, new LayoutParams(8, LayoutParams.MATCH_PARENT));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        // Padding values are raw pixels, not dp, so the spacing looks smaller on dense screens.
        texts.setPadding(16, 12, 16, 12);
        // Width 0 with weight 1 lets the text column take all the width left after the strip.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTvUrlView = text(context, texts, Color.parseColor("#222222"));
        mTvStatusView = text(context, texts, Color.parseColor("#2DB84D"));
        mTvFeedSizeView = text(context, texts, Color.parseColor("#666666"));
        mTvFeedCostTimeView = text(context, texts, Color.parseColor("#666666"));
        mTvMethodView = text(context, texts, Color.parseColor("#666666"));
        mTvContentTypeView = text(context, texts, Color.parseColor("#666666"));
    }

    /**
     * Each call appends to the parent, so the order of calls in the constructor sets the order of
     * the lines from top to bottom.
     */
    private static TextView text(Context context, LinearLayout parent, int color) {
        TextView view = new TextView(context);
        view.setTextColor(color);
        // The single-argument setTextSize takes scaled pixels (sp).
        view.setTextSize(12);
        parent.addView(view);
        return view;
    }

    View getStatusLineView() {
        return mStatusLineView;
    }

    TextView getTvUrlView() {
        return mTvUrlView;
    }

    TextView getTvStatusView() {
        return mTvStatusView;
    }

    TextView getTvFeedSizeView() {
        return mTvFeedSizeView;
    }

    TextView getTvFeedCostTimeView() {
        return mTvFeedCostTimeView;
    }

    TextView getTvMethodView() {
        return mTvMethodView;
    }

    TextView getTvContentTypeView() {
        return mTvContentTypeView;
    }
}
