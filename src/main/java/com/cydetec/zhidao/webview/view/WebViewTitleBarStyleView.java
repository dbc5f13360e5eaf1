/*
 * A custom title bar that inflates its own layout of back, close, share and favourite images plus
 * a title text, and forwards clicks on them to a single TitleBarClickListener. The constructor
 * must inflate before it binds, because binding reads the view fields that inflation fills in. The
 * host sets the listener, the title and the close button's visibility afterwards.
 */
package com.cydetec.zhidao.webview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;

/**
 * 自定义titlebar
 */
public class WebViewTitleBarStyleView extends RelativeLayout implements View.OnClickListener {

    private ImageView backButton;
    private ImageView closeButton;
    private TextView titleView;
    private ImageView shareButton;
    private ImageView favorButton;
    private TitleBarClickListener titleBarListener;

    /**
     * This is the only constructor, the one used when the view is built from an XML layout.
     */
    public WebViewTitleBarStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        bindClickListeners();
    }

    private void bindClickListeners() {
        setOnClickListener(backButton, closeButton, titleView, shareButton, favorButton);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_webview_titlebar, this);

        backButton = findViewById(R.id.btn_back);
        closeButton = findViewById(R.id.btn_finish);
        titleView = findViewById(R.id.tv_title);
        shareButton = findViewById(R.id.img_share_web);
        favorButton = findViewById(R.id.img_favor_web);
    }

    /**
     * Each id looked up in initViews must exist in the layout, because a null view here would
     * throw on setOnClickListener.
     */
    private void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        // Clicks that arrive before a listener is set are dropped. The title text is registered
        // but matches no branch, so tapping it does nothing.
        if (titleBarListener != null) {
            if (v.getId() == R.id.btn_back) {
                titleBarListener.onBackClick();
            } else if (v.getId() == R.id.btn_finish) {
                titleBarListener.onFinishClick();
            } else if (v.getId() == R.id.img_share_web) {
                titleBarListener.onShareClick();
            } else if (v.getId() == R.id.img_favor_web) {
                titleBarListener.onFavorClick();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setCloseBtnState(int state) {
        closeButton.setVisibility(state);
    }

    public void setOnTitleBarClickListener(TitleBarClickListener mListener) {
        this.titleBarListener = mListener;
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    public interface TitleBarClickListener {
        void onBackClick();

        void onFinishClick();

        void onFavorClick();

        void onShareClick();
    }


}
