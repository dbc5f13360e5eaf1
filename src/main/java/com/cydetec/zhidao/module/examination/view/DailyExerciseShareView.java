/*
 * Renders a share card off screen into bitmaps. The caller encodes a QR code with createQrCode,
 * then startShare posts a main-thread task that fills in the avatar, name, date, suffix and tip
 * text. That task draws the view at a fixed 1080x1920 into fullBitmap and keeps its top 1067 rows
 * as cropBitmap. When the avatar arrives later the card is captured again, so the
 * ShareFinishListener can fire more than once. release cancels the posted task and recycles all
 * three bitmaps.
 */
package com.cydetec.zhidao.module.examination.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.common.view.CircleImageView;
import com.cydetec.zhidao.module.examination.helper.ChickenSoupHelper;

import com.cydetec.common.ui.utils.ToastUtil;
import app.ui2.MainThreadTasks;
import app.image2.ImageLoader2;
import imageloader.ImageRequest;
import qrcode.QrCodeEncoder;

public class DailyExerciseShareView extends RelativeLayout {

    /**
     * Each capture and release recycles and replaces this, so a bitmap taken from getBitmap is
     * unusable after the next capture or release.
     */
    private Bitmap fullBitmap;
    private Bitmap cropBitmap;
    /**
     * fillContent reads this, so createQrCode must run before startShare's task for the card to
     * carry a QR code.
     */
    private Bitmap qrBitmap;
    private ShareFinishListener finishListener;

    public DailyExerciseShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DailyExerciseShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void captureBitmap() {
        if (fullBitmap != null) {
            fullBitmap.recycle();
            fullBitmap = null;
        }
        try {
            fullBitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(fullBitmap);
            //测量使得view指定大小
            int measuredWidth = MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY);
            int measuredHeight = MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY);
            //调用layout方法布局后，可以得到view的尺寸大小
            measure(measuredWidth, measuredHeight);
            layout(0, 0, 1080, 1920);
            draw(canvas);
            if (cropBitmap != null) {
                cropBitmap.recycle();
                cropBitmap = null;
            }
            // The crop is a new bitmap taken from the top 1080x1067 region of the full render, and
            // the previous crop is recycled first.
            cropBitmap = Bitmap.createBitmap(fullBitmap, 0, 0, 1080, 1067);
        } catch (OutOfMemoryError error) {
            ToastUtil.showToast("分享失败，请重试");
        }
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Type 1 gives the day suffix 天 and the tip under the "jianchi" key; any other value gives 题
     * and the "nuli" key. Each falls back to a fixed sentence when the helper returns empty text.
     */
    private void fillContent(String avatarUrl, String date, String name, int type) {
        ImageView qrCode = findViewById(R.id.img_qr);
        qrCode.setImageBitmap(qrBitmap);
        CircleImageView avatar = findViewById(R.id.ci_avatar);
        loadAvatar(avatarUrl, avatar);
        TextView tvName = findViewById(R.id.tv_name);
        TextView tvTime = findViewById(R.id.tv_day);
        TextView tvSuffix = findViewById(R.id.tv_tian);
        TextView tvTips = findViewById(R.id.tv_ji_tang);
        if (type == 1) {
            tvSuffix.setText("天");
            String text = ChickenSoupHelper.getInstance().getText("jianchi");
            if (!TextUtils.isEmpty(text)) {
                tvTips.setText(text);
            } else {
                tvTips.setText("人生中总有那么几件事我们想要坚持");
            }
        } else {
            tvSuffix.setText("题");
            String text = ChickenSoupHelper.getInstance().getText("nuli");
            if (!TextUtils.isEmpty(text)) {
                tvTips.setText(text);
            } else {
                tvTips.setText("但愿每次回忆,对生活都不感到负疚");
            }
        }
        tvName.setText(name);
        tvTime.setText(date);
    }

    /**
     * The avatar loads asynchronously, and on arrival the card is captured again so the bitmaps
     * include it. On empty, the earlier capture without the avatar stands.
     */
    private void loadAvatar(String url, final ImageView avatar) {
        ImageLoader2.loadWithProgress(getContext(), url, new ImageRequest.DrawableCallback() {
            @Override
            public void onLoaded(Drawable d) {
                avatar.setImageDrawable(d);
                captureBitmap();
            }

            @Override
            public void onEmpty() {

            }
        });
    }

    /**
     * The task is posted under this class's simple name, which is the tag release cancels by.
     */
    public void startShare(final String avatarUrl, final String date, final String name, final int type, ShareFinishListener listener) {
        finishListener = listener;
        MainThreadTasks.postWithTag(DailyExerciseShareView.class.getSimpleName(), new Runnable() {
            @Override
            public void run() {
                fillContent(avatarUrl, date, name, type);
                captureBitmap();
            }
        });
    }

    /**
     * Encodes only while qrBitmap is null, so later calls with other text are ignored until
     * release clears it. An exception is logged and leaves qrBitmap null, so the next call tries
     * again.
     */
    public void createQrCode(String jsonStr) {
        if (qrBitmap == null) {
            try {
                Intent intent = new Intent("com.cydetec.zhidao.zxing.ENCODE");
                intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
                intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
                intent.putExtra("ENCODE_DATA", jsonStr);
                QrCodeEncoder encoder = new QrCodeEncoder(getContext(), intent, 250, false);
                qrBitmap = encoder.encodeAsBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_m));
            } catch (Exception e) {
                LogUtil.w(getClass().getSimpleName(), e.getMessage(), e);
            }
        }
    }

    public void release() {
        MainThreadTasks.cancelByTag(DailyExerciseShareView.class.getSimpleName());
        if (fullBitmap != null) {
            fullBitmap.recycle();
            fullBitmap = null;
        }
        if (cropBitmap != null) {
            cropBitmap.recycle();
            cropBitmap = null;
        }
        if (qrBitmap != null) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
        finishListener = null;
    }

    /**
     * true gives the full 1080x1920 render and false the 1067-high top crop; either is null before
     * the first capture, after release, or after a failed capture.
     */
    public Bitmap getBitmap(boolean isFull) {
        return isFull ? fullBitmap : cropBitmap;
    }

    public interface ShareFinishListener {
        void onFinish();
    }
}
