/*
 * Turns touch events on a plot view into moves and zooms of a PlotRenderer. onTouchEvent routes by
 * pointer count. One pointer goes to handleSingleTouch, which pans once a finger moves more than 8
 * px from its reference point. Two pointers go to handleMultiTouch, which zooms by the ratio of
 * the current finger spacing to the spacing when the second finger went down. Both paths share the
 * down-point fields, where -1 blocks panning until a fresh ACTION_DOWN, and each change
 * invalidates the renderer's rectangle on the view.
 */
package app.plot.touch;

import android.view.MotionEvent;
import android.view.View;

import com.cydetec.zhidao.plot.renderer.PlotRenderer;

/**
 * 图表的触摸手势处理：单点平移，双点缩放
 */
public class PlotTouchHandler {

    private PlotRenderer renderer;// 空间绘制器
    private View view;// 画布控件

    private float curX;// 手势当前x
    private float curY;// 手势当前y
    private float downX;// 手势按下d x
    private float downY;// 手势按下d y
    private int lastAction;// 手势最后一下动作

    private float startSpacing;// 手势触碰时,两点间距的记录
    private float spacing;// 手势每次滑动时,两点间距的记录
    private float halfSpacing;// spacing的一半
    private float scale;// 缩放的比率

    private float zoomLevel;// 缩放的等级

    public PlotTouchHandler(View view, PlotRenderer renderer) {
        this.view = view;
        this.renderer = renderer;
    }

    /**
     * 移动的方法
     */
    private void pan(float preX, float preY, float curX, float curY) {

        if (renderer == null) {
            return;
        }
        if (view == null) {
            return;
        }
        float[] preOffset = renderer.getOffset();
        if (preOffset == null) {
            return;
        }

        float initOffsetX = preOffset[0];//保留上次原始的偏移x.
        float initOffsetY = preOffset[1];//保留上次原始的偏移y.

        // The new offset is the old one plus the finger delta. For example, an offset of 50 and a
        // move from x 100 to x 130 give 80.
        float curOffsetX = preOffset[0] + curX - preX;//要设置此次施加手势之后的偏移x
        float curOffsetY = preOffset[1] + curY - preY;//要设置此次施加手势之后的偏移y

        if (renderer.isBounded()) { //在移动之则前，需要判定，移动之后偏移值是否越界了,只有在这个有界才需要进行偏移控制
            float boundX = Float.MAX_VALUE, boundY = Float.MAX_VALUE;
            // With a zoom level of zero or less the bound stays unlimited, so no move is
            // refused.
            if (Float.compare(this.zoomLevel, 0f) > 0) {//在有缩放时才进行越界限制，否则，不进行限制
                // For example, a content width of 800 at zoom level 2 gives a bound of 400. A move
                // that would reach an offset of 450 is then refused entirely rather than clamped.
                boundX = (renderer.getContent().getWidth()) / this.zoomLevel ;
                boundY = (renderer.getHeight()) / this.zoomLevel ;
            }
            if (Float.compare(Math.abs(curOffsetX), boundX) == 1) { // x偏移越界了
                return;
            }
            if (Float.compare(Math.abs(curOffsetY), boundY) == 1) { // y偏移越界了
                return;
            }
        }
        // Receives the new total offset, not the delta.
        renderer.translateBy(curOffsetX, curOffsetY);
        view.invalidate((int) (renderer.getLeft()), (int) (renderer.getTop()),//原始屏幕位置刷新
                (int) (renderer.getRight()), (int) (renderer.getBottom()));

    }

    /**
     * 计算两点位置 获得(相邻两次移动|最初两点)点的距离
     */

    private float spacingOf(MotionEvent event) {
        // Distance between pointers 0 and 1, so the event must carry at least two pointers.
        float x = event.getX(0) - event.getX(1);// 两点x距离
        float y = event.getY(0) - event.getY(1);// 两点y距离

        return (float) Math.sqrt(x * x + y * y);// 两点间距离
    }

    /**
     * 手势总入口。
     */
    public void onTouchEvent(final MotionEvent event) {
        int count = event.getPointerCount(); // 获得触点数目
        switch (count) {
            case 1:// 单点时
                // 单点操作
                handleSingleTouch(event);
                break;
            case 2:// 双点时
                // A finger lifting out of a two-finger gesture marks the down point invalid. This
                // keeps the remaining finger from panning with a jump from a stale point.
                if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                    downX = -1;
                    downY = -1;
                }
                // 双点操作
                handleMultiTouch(event);
                break;
            default:
                break;
        }
    }

    /**
     * 单点操作
     */
    public void handleSingleTouch(MotionEvent event) {
        int action = event.getAction();// 触点动作
        lastAction = action;// 记录最后的触点动作
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 记录x,y
                downX = event.getX(0);
                downY = event.getY(0);
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only from a recorded positive down point. Both 0 after ACTION_UP and -1
                // after a pointer-up block it until the next ACTION_DOWN.
                if (downX > 0 && downY > 0) {
                    // 记录当前触点
                    curX = event.getX(0);
                    curY = event.getY(0);

                    // 判断移动距离是否够
                    if (Float.compare(Math.abs(curX - downX), 8f) == 1
                            || Float.compare(Math.abs(curY - downY), 8f) == 1) {
                        // 移动
                        pan(downX, downY, curX, curY);
                        // 记录当前触点
                        downX = curX;
                        downY = curY;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                downX = 0;
                downY = 0;
                if (action == MotionEvent.ACTION_POINTER_UP) {
                    downX = -1;
                    downY = -1;
                }
                break;
        }
    }

    /**
     * 双点操作
     */
    public void handleMultiTouch(MotionEvent event) {
        if (renderer == null) {
            return;
        }
        // 如果renderer不支持手势缩放
        if (!renderer.isScalable()) {
            return;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 初始化scale
                scale = 1.0f;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // 初始化startSpacing
                startSpacing = spacingOf(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // 获得spacing中途点
                spacing = spacingOf(event);
                // 判断中途两点间距是否符合要求
                if (Float.compare(spacing, 10f) == 1) {

                    // 判断scale是否能缩放
                    halfSpacing = spacing / 2f;
                    // Guards the division when no pointer-down spacing was recorded or both
                    // fingers started on the same point.
                    if (Float.compare(startSpacing, 0) == 0) {

                        return;
                    }
                    // The ratio is taken against the spacing at the second finger's down, not at
                    // the previous move: 100 px at the start and 150 px now give 1.5 on both axes.
                    // The pivot is the first pointer's position shifted up and left by half the
                    // current spacing.
                    scale = spacing / startSpacing;
                    // 进行缩放
                    renderer.zoomAt(scale, scale, event.getX() - (halfSpacing),
                            event.getY() - (halfSpacing));
                    // 画布的重新绘制
                    if (view != null) {
                        view.invalidate((int) (renderer.getLeft()),
                                (int) (renderer.getTop()),
                                (int) (renderer.getRight()),
                                (int) (renderer.getBottom()));
                    }
                }
                break;
        }
    }

}
