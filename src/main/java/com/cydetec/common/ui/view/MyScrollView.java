/*
 * A ScrollView that reports its vertical offset to any number of listeners and lets mostly
 * horizontal drags pass to its children. Offsets reach listeners from three places. onTouchEvent
 * reports before each touch is handled, and onScrollChanged reports on every scroll change. A
 * Handler, after the finger lifts, keeps polling getScrollY until the offset stops changing, so
 * settling after a fling is reported too.
 */
package com.cydetec.common.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class MyScrollView extends ScrollView {

    private List<OnScrollListener> onScrollListeners ;

    private int lastScrollY;

    /**
     * The no-argument Handler is bound to the looper of the thread that builds the view; each run
     * re-posts itself after 5 ms while the offset still differs from lastScrollY, and still
     * notifies once when it stops.
     */
    private Handler handler  = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            int scrollY = getScrollY();
            if(lastScrollY != scrollY){
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }
            if(onScrollListeners != null){
                for(OnScrollListener listener:onScrollListeners){
                    listener.onScroll(scrollY);
                }
            }
        }

    };
    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public interface OnScrollListener {
        public void onScroll(int scrollY);

        public void onScrollPosition(int scrollY);

        public void onToucnEvent(MotionEvent ev);
    }

    /**
     * Adds rather than replaces, despite the setter name; each call appends one more listener.
     */
    public void setOnScrollListener(OnScrollListener ls) {
        if (onScrollListeners == null) {
            onScrollListeners = new ArrayList<OnScrollListener>();
        }
        onScrollListeners.add(ls);
    }


    private float xDistance, yDistance, lastX, lastY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Distances are accumulated from each ACTION_DOWN, so each gesture is judged on
                // its own.
                xDistance = yDistance = 0f;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float curX = ev.getX();
                final float curY = ev.getY();
                xDistance += Math.abs(curX - lastX);
                yDistance += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;
                // Example: moves of (+10, +3) then (+8, -2) total x 18 and y 5, so the drag is not
                // intercepted and stays with the child.
                if (xDistance > yDistance) {
                    return false;
                }
                break;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (onScrollListeners != null) {
            for (OnScrollListener listener : onScrollListeners) {
                // lastScrollY is refreshed here so the post-lift polling compares against the
                // offset at the last touch.
                lastScrollY = getScrollY();
                listener.onScroll(lastScrollY);

                listener.onToucnEvent(ev);
            }
        }
        if(ev.getAction() == MotionEvent.ACTION_UP){
            // Starts the polling 20 ms after lift; each later step runs 5 ms apart.
            handler.sendMessageDelayed(handler.obtainMessage(), 20);
        }


        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {

        if (null != onScrollListeners) {
            for (OnScrollListener listener : onScrollListeners) {
                listener.onScrollPosition(getScrollY());
            }
        }

        super.onScrollChanged(x, y, oldX, oldY);
    }

}
