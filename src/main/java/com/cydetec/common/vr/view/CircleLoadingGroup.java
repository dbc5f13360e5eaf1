/*
 * A loading overlay with an animated loading view, a logo and a circular progress ring, inflated
 * from its own layout and hidden until show. show and dismiss toggle visibility and start or stop
 * the animation together. A logo loaded by URL through Glide is resized to the logo view's
 * measured height, keeping the bitmap's aspect ratio. release passes the logo view to BitMapUtil.
 */
package com.cydetec.common.vr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydetec.common.vr.base.R;
import com.cydetec.common.vr.util.BitMapUtil;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import com.bumptech.glide.Glide;

public class CircleLoadingGroup extends AbstractLoadingGroup {

    private VrLoadingView loadingView;
    private ImageView logoView;
    private CircleProgressView circleProgressView;

    public CircleLoadingGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cl_loading_group_circle, this);
        init();
    }

    private void init() {
        // Starts hidden; only show makes the group visible.
        setVisibility(GONE);
        loadingView = findViewById(R.id.loadingView);
        logoView = findViewById(R.id.logoView);
        circleProgressView = findViewById(R.id.progressCircle);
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
        // (1 << 30) - 1 is the largest size a MeasureSpec holds, so AT_MOST with it lets the logo
        // view measure to its natural height without a bound.
        int reqWidth = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
        int reqHeight = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
        logoView.measure(reqWidth, reqHeight);
        // Taken before the load starts, so it is the height the view has with its current image
        // and layout params.
        final int yHeight = logoView.getMeasuredHeight();
        SimpleTarget<BitmapDrawable> target = new SimpleTarget<BitmapDrawable>() {
            @Override
            public void onResourceReady(BitmapDrawable resource, Transition<? super BitmapDrawable> glideAnimation) {
                Bitmap bitmap = resource.getBitmap();
                int xWidth = bitmap.getWidth();
                int xHeight = bitmap.getHeight();
                // Example: a measured height of 60 and a 200x100 bitmap give a scale of 0.6, so
                // the view becomes 120x60.
                float scaleY = (float) yHeight / xHeight;
                float scaleX = scaleY; // 保持等比缩放
                // The cast needs the logo view's parent in cl_loading_group_circle to be a
                // RelativeLayout; any other parent throws ClassCastException here.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
                params.width = (int) (xWidth * scaleX);
                params.height = yHeight;
                logoView.setLayoutParams(params);
                logoView.setImageBitmap(bitmap);
            }
        };
        Glide.with(getContext())
                .load(logoUrl)
                .into((SimpleTarget) target);
    }

    @Override
    public void release() {
        BitMapUtil.releaseImageViewResouce(logoView);
    }

    @Override
    public void setProgress(Integer progress) {
        circleProgressView.setProgress(progress);
        // CircleProgressView.setProgress only stores the value, so invalidate is what makes the
        // ring redraw.
        circleProgressView.invalidate();
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
        loadingView.startLoading();
    }
}
