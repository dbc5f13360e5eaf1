/*
 * Supplies the guide library with a view inflated from the channel guide layout, plus fixed anchor
 * and fit-position values and zero offsets that place it beside the highlighted target.
 */
package com.cydetec.zhidao.module.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.blog.www.guideview.Component;
import com.cydetec.zhidao.R;

public class ChannelComponent implements Component {

    /**
     * Holds the most recently inflated view; each getView call replaces it.
     */
    private View mView;

    @Override
    public View getView(LayoutInflater inflater) {
        Context context = inflater.getContext();
        mView = inflater.inflate(R.layout.layout_guide_channel, null);

        return mView;
    }

    /**
     * mView is null until getView has run, so call this only after the guide has been built.
     */
    public View getNextView() {
        return mView.findViewById(R.id.guide_channel_next);
    }

    @Override
    public int getAnchor() {
        return 3;
    }

    @Override
    public int getFitPosition() {
        return 48;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
