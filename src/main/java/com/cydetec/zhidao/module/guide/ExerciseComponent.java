package com.cydetec.zhidao.module.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.blog.www.guideview.Component;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.common.util.DeviceUtil;

/**
 * Guide component for the exercise step; its container is stretched to the full screen width when
 * inflated.
 */
public class ExerciseComponent implements Component {

    private View mView;

    @Override
    public View getView(LayoutInflater inflater) {
        Context context = inflater.getContext();
        mView = inflater.inflate(R.layout.layout_guide_exercise, null);
        LinearLayout container = mView.findViewById(R.id.guide_exercise_container);
        // The cast assumes the container's parent in layout_guide_exercise is a FrameLayout; any
        // other parent type fails here with a ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        // The params object is changed in place without a setLayoutParams call, so the new width
        // only takes effect on the next layout pass.
        params.width = DeviceUtil.getScreenWidth(context);

        return mView;
    }

    /**
     * Only valid after getView has run, because mView is null until then.
     */
    public View getOkView() {
        return mView.findViewById(R.id.guide_exercise_ok);
    }

    /**
     * get anchor,anchor is the target view alignment benchmark
     *
     * @return anchor
     */
    @Override
    public int getAnchor() {
        return 2;
    }

    /**
     * get fit position,fit position is the component in the target view's location
     *
     * @return fit position
     */
    @Override
    public int getFitPosition() {
        return 32;
    }

    /**
     * get the component at X-axis offset
     *
     * @return offset
     */
    @Override
    public int getXOffset() {
        return 0;
    }

    /**
     * get the component at Y-axis offset
     *
     * @return offset
     */
    @Override
    public int getYOffset() {
        return 0;
    }
}
