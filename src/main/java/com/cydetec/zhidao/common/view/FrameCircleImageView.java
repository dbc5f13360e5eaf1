/*
 * Stacks two ImageViews in a FrameLayout. Underneath is the picture, inset from the edges and
 * cropped to a circle by Glide; above it is a frame image stretched over the full size.
 * setCircleImageUrl and setFrameImageUrl load either one by URL, and an empty URL restores the
 * placeholder or hides the frame. setFrameImageByUserID decides the frame from the signed-in
 * account: only a matching id gets the stored growth frame.
 */
package com.cydetec.zhidao.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.account.LoginInfo;

import app.account.AccountManager;

/**
 * An avatar: the picture cut to a circle, and over it an optional frame (e.g. the growth level's
 * avatar frame). Without a picture the placeholder shows; without a frame none.
 */
public class FrameCircleImageView extends FrameLayout {

    /**
     * Added first, so it is drawn beneath the frame.
     */
    private final ImageView circleImage;
    private final ImageView frameImage;

    public FrameCircleImageView(Context context) {
        this(context, null);
    }

    public FrameCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circleImage = new ImageView(context);
        circleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The same inset on all four sides leaves a ring around the circle, which the full-size
        // frame covers.
        int inset = getResources().getDimensionPixelSize(R.dimen.frame_circle_image_inset);
        LayoutParams circleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        circleParams.setMargins(inset, inset, inset, inset);
        addView(circleImage, circleParams);
        frameImage = new ImageView(context);
        // FIT_XY stretches the frame to the view's bounds whatever its aspect.
        frameImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // Hidden until a frame URL arrives.
        frameImage.setVisibility(View.GONE);
        addView(frameImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        circleImage.setImageResource(R.drawable.icon_placeholder);
    }

    public void setCircleImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            // Clearing cancels a pending Glide load, so a late result cannot replace the
            // placeholder set next, for example in a reused row.
            Glide.with(getContext()).clear(circleImage);
            circleImage.setImageResource(R.drawable.icon_placeholder);
            return;
        }
        // The placeholder shows while loading and stays if the load fails.
        Glide.with(getContext()).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.icon_placeholder).error(R.drawable.icon_placeholder))
                .into(circleImage);
    }

    public void setFrameImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            // The old drawable is dropped as well as hidden, so a later URL never briefly shows
            // the previous frame.
            frameImage.setImageDrawable(null);
            frameImage.setVisibility(View.GONE);
            return;
        }
        frameImage.setVisibility(View.VISIBLE);
        Glide.with(getContext()).load(url).into(frameImage);
    }

    /**
     * Shows the growth-level avatar frame when the user is the signed-in one (the only user whose frame the
     * app holds), else no frame.
     */
    public void setFrameImageByUserID(long userId) {
        LoginInfo loginInfo = AccountManager.getInstance().getLoginInfo();
        // Each step is null-checked, so missing login info or a missing user ends in no frame
        // rather than an error.
        boolean self = loginInfo != null && loginInfo.getUser() != null && loginInfo.getUser().getId() == userId;
        setFrameImageUrl(self ? app.account2.AccountRepository.getInstance().getGrowthAvatarFrame() : null);
    }
}
