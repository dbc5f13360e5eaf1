/*
 * Renders an exam score poster offscreen. setShareInfo fills the name, exam name, score and
 * beyond-percentage views from the bean. capture then measures and lays the view out at the width
 * and height ExamSizeScale reports as its base, draws into a new ARGB_8888 bitmap, and the
 * listener is called. The single bitmap is recycled by the next capture or by release, so a bitmap
 * from getBitmap must not be used past either call.
 */
package com.cydetec.zhidao.module.examination.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.NormalExamShareInfoBean;
import com.cydetec.zhidao.module.examination.helper.ExamSizeScale;

import java.text.DecimalFormat;

/**
 * 考试成绩分享海报：填入分享信息后按 ExamSizeScale 的基准尺寸离屏绘制成图片。
 * 布局 layout_normal_exam_v2_shareview 的根就是本 View。
 */
public class NormalExamShareV2View extends LinearLayout {

    public interface OnFinishListener {
        void onFinish();
    }

    private Bitmap bitmap;
    private String baseUrl;

    public NormalExamShareV2View(Context context) {
        super(context);
    }

    public NormalExamShareV2View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The app page the poster links to (the QR target).
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Fills the poster and draws it; the listener is called once the picture is ready. Scores are
     * in tenths.
     */
    public void setShareInfo(NormalExamShareInfoBean info, OnFinishListener listener) {
        // With a null bean the views keep whatever text they had, yet the poster is still drawn
        // and the listener still called.
        if (info != null) {
            ((TextView) findViewById(R.id.nes_name)).setText(info.getUserName());
            ((TextView) findViewById(R.id.nes_exam_name)).setText(info.getExamName());
            ((TextView) findViewById(R.id.nes_score)).setText(new DecimalFormat("#.#").format(info.getScore() / 10f) + "分");
            ((TextView) findViewById(R.id.nes_beyond)).setText("超过了" + info.getBeyond() + "%的考生");
        }
        capture();
        if (listener != null) {
            listener.onFinish();
        }
    }

    private void capture() {
        // Recycling first stops the old poster from lingering when setShareInfo is called again.
        release();
        int width = ExamSizeScale.getInstance().getBaseWidth();
        int height = ExamSizeScale.getInstance().getBaseHeight();
        // Exact specs make the layout fill the base size rather than any size the screen would
        // give.
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        layout(0, 0, width, height);
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
    }

    /**
     * The last picture drawn, or null before setShareInfo.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
