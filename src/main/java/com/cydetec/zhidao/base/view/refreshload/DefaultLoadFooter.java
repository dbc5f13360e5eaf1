/*
 * Footer view for RefreshLayout's load-more area: it inflates a layout holding a text and a
 * spinner, and RefreshLayout's state changes call onLoading to show the loading text with the
 * spinner, onLoadEnd to show an end message without it, and complete, which only logs.
 */
package com.cydetec.zhidao.base.view.refreshload;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.R;

import refreshkit.SampleInfoCallback;

public class DefaultLoadFooter extends RelativeLayout implements SampleInfoCallback {

    private TextView textView;
    private ProgressBar progressBar;

    public DefaultLoadFooter(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.layout_default_load_footer, this);
        textView = findViewById(R.id.text_text);
        progressBar = findViewById(R.id.progress_bar);
    }


    @Override
    public void onLoadEnd() {
        LogUtil.e("footer", "loadEnd......");
        textView.setText("已经到底了");
        progressBar.setVisibility(GONE);
    }

    @Override
    public void onLoading() {
        LogUtil.e("footer", "loading......");
        textView.setText("加载中");
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * Leaves the text and spinner as onLoading set them; only onLoading and onLoadEnd change what
     * is shown.
     */
    @Override
    public void complete() {
        LogUtil.e("footer", "complete......");
    }
}
