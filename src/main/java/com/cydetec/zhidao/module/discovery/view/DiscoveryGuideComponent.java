/*
 * Supplies the guide overlay with a wrap-content ImageView showing the bg_shengji_hint image, plus
 * fixed anchor, fit-position and offset values that the guideview library's Component interface
 * reads to place it.
 */
package com.cydetec.zhidao.module.discovery.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blog.www.guideview.Component;
import com.cydetec.zhidao.R;

public class DiscoveryGuideComponent implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        // A fresh view is built in code on each call; the inflater only supplies the Context.
        ImageView img = new ImageView(inflater.getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        img.setLayoutParams(lp);
        img.setImageResource(R.mipmap.bg_shengji_hint);
        return img;
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getFitPosition() {
        return 48;
    }

    @Override
    public int getXOffset() {
        return -20;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
