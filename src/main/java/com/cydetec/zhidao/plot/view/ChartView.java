/*
 * Base class for the chart views: subclasses override drawChart to render. Every touch event is
 * passed to each registered PlotTouchHandler and is reported as consumed.
 */
package com.cydetec.zhidao.plot.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import app.plot.touch.PlotTouchHandler;

public abstract class ChartView extends GraphicalView {
    private List<PlotTouchHandler> listeners = new ArrayList<>();

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void drawChart(Canvas canvas) {

    }

    private boolean dispatchTouch(MotionEvent e) {
        for (PlotTouchHandler handler :
                listeners) {
            handler.onTouchEvent(e);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // True is returned whatever the handlers do, so the view consumes every touch event.
        boolean b = dispatchTouch(event);
        return true;
    }
}
