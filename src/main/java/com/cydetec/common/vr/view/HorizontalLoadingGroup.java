/*
 * A loading overlay with a logo, a SeekBar for progress and an animated loading view, inflated
 * from its own layout and hidden until show. show and dismiss change visibility and start or stop
 * the animation together.
 */
package com.cydetec.common.vr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.cydetec.common.vr.base.R;
import com.cydetec.common.vr.util.BitMapUtil;

import com.bumptech.glide.Glide;

public class HorizontalLoadingGroup extends AbstractLoadingGroup {

    private ImageView logoView;
    private SeekBar seekBar;
    private VrLoadingView loadingView;

    public HorizontalLoadingGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cl_loading_group_horizontal, this);
        init();
    }

    private void init() {
        setVisibility(GONE);
        logoView = findViewById(R.id.logoView);
        seekBar = findViewById(R.id.progressBar);
        loadingView = findViewById(R.id.vrLoadingView);
    }

    @Override
    public void dismiss() {
        loadingView.stopLoading();
        setVisibility(GONE);
    }

    @Override
    public void initLogoWithRes(int resId) {
        logoView.setImageResource(resId);
    }

    @Override
    public void initLogoWithUrl(String logoUrl) {
        // Loads the URL as a bitmap straight into the logo view; the current drawable serves as
        // placeholder, so the old logo stays visible until the new one arrives.
        Glide.with(getContext())
                .asBitmap()
                .load(logoUrl)
                .placeholder(logoView.getDrawable())
                .into(logoView);
    }

    @Override
    public void release() {
        BitMapUtil.releaseImageViewResouce(logoView);
    }

    @Override
    public void setProgress(Integer progress) {
        // A null Integer throws when unboxed to int; SeekBar clamps the value to its own range.
        seekBar.setProgress(progress);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
        loadingView.startLoading();
    }
}
