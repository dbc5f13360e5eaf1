/*
 * Paints a full-size linear gradient behind its children, chosen by a type string set through
 * setBackGroundType. Until a type is set, or for an unknown one, the fill is plain white. The
 * names yellow, blue, grey, green and red each pick a two-color gradient.
 */
package com.cydetec.zhidao.module.course.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cydetec.zhidao.R;

public class GradientRelativeLayout extends RelativeLayout {
    /**
     * Starts empty, so the view draws white until setBackGroundType is called.
     */
    private String gradientType = "";
    public GradientRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A layout draws nothing of its own unless asked to, and onDraw paints the gradient.
        setWillNotDraw(false);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        Paint paint = new Paint();
        // Both stops are white, so this default fills the view with solid white.
        LinearGradient linearGradient = new LinearGradient(0,0,width,height,getResources().getColor(R.color.white),getResources().getColor(R.color.white),Shader.TileMode.CLAMP);
        if(gradientType.equals("yellow")) {
            // Named gradients run from (0.4w, 0) to (0.6w, h); a 500x200 view goes from (200, 0)
            // to (300, 200). CLAMP extends the end colors beyond those points.
            linearGradient = new LinearGradient(width * .4F, 0, width * .6F, height, getResources().getColor(R.color.brown_776559), getResources().getColor(R.color.brown_9f8f85), Shader.TileMode.CLAMP);
        }else if(gradientType.equals("blue")){
            linearGradient = new LinearGradient(width * .4F, 0, width * .6F, height, getResources().getColor(R.color.blue_43596b), getResources().getColor(R.color.blue_8496a4), Shader.TileMode.CLAMP);
        }else if(gradientType.equals("grey")){
            linearGradient = new LinearGradient(width * .4F, 0, width * .6F, height, getResources().getColor(R.color.grey_4a4d57), getResources().getColor(R.color.grey_9094a1), Shader.TileMode.CLAMP);
        }else if(gradientType.equals("green")){
            linearGradient = new LinearGradient(width * .4F, 0, width * .6F, height, getResources().getColor(R.color.green_4e6464), getResources().getColor(R.color.green_869b9b), Shader.TileMode.CLAMP);
        }else if(gradientType.equals("red")){
            linearGradient = new LinearGradient(width * .4F, 0, width * .6F, height, getResources().getColor(R.color.brown_64504d), getResources().getColor(R.color.brown_9f8a87), Shader.TileMode.CLAMP);
        }
        paint.setShader(linearGradient);
        // Drawn in onDraw, after the view background and before the children, so it covers the
        // background while the children stay on top.
        canvas.drawRect(0,0,width,height,paint);

    }


    public void setBackGroundType(String gradientType){
        // Null or empty falls back to "yellow"; invalidate schedules onDraw to repaint with the
        // new type.
        if(TextUtils.isEmpty(gradientType)){
            this.gradientType = "yellow";
        }else{
            this.gradientType = gradientType;
        }
        invalidate();
    }
}
