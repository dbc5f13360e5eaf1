/*
 * Renders a score card offscreen for sharing. setShareInfo writes the name, score and message into
 * child views found by id. capture then forces a 1080x1920 measure and layout without the view
 * being on screen and draws it into a new bitmap. It also cuts the top 1067 rows into a second
 * bitmap for the preview. Both bitmaps live until the next capture or release, which recycle them,
 * so a bitmap handed out earlier is unusable after either call.
 */
package com.cydetec.zhidao.module.examination.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;

/**
 * 晨测成绩分享图：填入头像、分数、姓名和评语后离屏绘制成 1080x1920 的图片，预览取上半截。
 * 布局 layout_morning_assembly_shareview 的根就是本 View。
 */
public class MorningExamShareView extends LinearLayout {

    public interface ShareFinishListener {
        void onFinish();
    }

    private static final int WIDTH = 1080;
    private static final int HEIGHT = 1920;
    private static final int PREVIEW_HEIGHT = 1067;

    private Bitmap fullBitmap;
    private Bitmap previewBitmap;
    private String baseUrl;
    private String avatarUrl;

    public MorningExamShareView(Context context) {
        super(context);
    }

    public MorningExamShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * The child views must already exist or findViewById returns null here; the listener runs on
     * the same thread right after drawing.
     */
    public void setShareInfo(String avatarUrl, String score, String name, String message, ShareFinishListener listener) {
        this.avatarUrl = avatarUrl;
        ((TextView) findViewById(R.id.mes_name)).setText(name);
        ((TextView) findViewById(R.id.mes_score)).setText(score);
        ((TextView) findViewById(R.id.mes_message)).setText(message);
        capture();
        if (listener != null) {
            listener.onFinish();
        }
    }

    private void capture() {
        // Recycles the previous pair first, so repeated calls do not keep old bitmaps alive.
        release();
        // EXACTLY specs force this size whatever a parent would give, so the picture comes out the
        // same on every screen.
        measure(MeasureSpec.makeMeasureSpec(WIDTH, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(HEIGHT, MeasureSpec.EXACTLY));
        layout(0, 0, WIDTH, HEIGHT);
        fullBitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        draw(new Canvas(fullBitmap));
        // PREVIEW_HEIGHT is below HEIGHT, so this is a separate bitmap holding only the upper
        // part, not the full picture itself.
        previewBitmap = Bitmap.createBitmap(fullBitmap, 0, 0, WIDTH, PREVIEW_HEIGHT);
    }

    /**
     * The whole picture (full) or its upper part for the preview; null before setShareInfo.
     */
    public Bitmap captureShareImage(boolean full) {
        return full ? fullBitmap : previewBitmap;
    }

    public void release() {
        // The preview goes first, then the full picture it was cut from; both fields are nulled,
        // so captureShareImage returns null until the next setShareInfo.
        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        if (fullBitmap != null) {
            fullBitmap.recycle();
            fullBitmap = null;
        }
    }
}
