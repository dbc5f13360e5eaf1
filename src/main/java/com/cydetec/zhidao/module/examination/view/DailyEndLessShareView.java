/*
 * Builds the endless-challenge share image off screen. bindData sets the name and count texts.
 * capture then lays this view out at a fixed 1080 by 1920 size, draws it into a bitmap and cuts
 * the top part out as a preview. Both bitmaps belong to this view until release recycles them,
 * after which getShareBitmap returns null.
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
 * 无尽闯关分享图：填入头像、闯过的题数和姓名后离屏绘制成 1080x1920 的图片，预览取上半截。
 * 布局 layout_daily_endless_shareview 的根就是本 View。
 */
public class DailyEndLessShareView extends LinearLayout {

    public interface ShareViewFinishListener {
        void onFinish();
    }

    private static final int WIDTH = 1080;
    private static final int HEIGHT = 1920;
    /**
     * The number of rows taken from the top of the full image for the preview.
     */
    private static final int PREVIEW_HEIGHT = 1067;

    private Bitmap fullBitmap;
    private Bitmap previewBitmap;
    private String shareUrl;
    private String avatarUrl;

    public DailyEndLessShareView(Context context) {
        super(context);
    }

    public DailyEndLessShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void bindData(String avatarUrl, String speed, String userName, ShareViewFinishListener listener) {
        this.avatarUrl = avatarUrl;
        ((TextView) findViewById(R.id.des_name)).setText(userName);
        ((TextView) findViewById(R.id.des_count)).setText(speed);
        // capture runs synchronously, so both bitmaps exist by the time the listener's onFinish is
        // called.
        capture();
        if (listener != null) {
            listener.onFinish();
        }
    }

    private void capture() {
        // Recycles any bitmaps from an earlier capture before the new ones are made.
        release();
        // Exact measure specs force the fixed size whether or not the view is attached or on
        // screen.
        measure(MeasureSpec.makeMeasureSpec(WIDTH, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(HEIGHT, MeasureSpec.EXACTLY));
        layout(0, 0, WIDTH, HEIGHT);
        fullBitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        draw(new Canvas(fullBitmap));
        // A new bitmap copied from the top rows of the full one, so each of the two must be
        // recycled separately.
        previewBitmap = Bitmap.createBitmap(fullBitmap, 0, 0, WIDTH, PREVIEW_HEIGHT);
    }

    public Bitmap getShareBitmap(boolean full) {
        // Returns null before the first bindData and after release.
        return full ? fullBitmap : previewBitmap;
    }

    public void release() {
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
