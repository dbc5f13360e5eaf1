/*
 * Renders an exam result as a shareable picture that is not shown on screen. bindResult fills in
 * the user's name, avatar, rating, phrase and a course/percentage line. measureAndLayout then
 * sizes the view and draws a QR code into it. captureBitmap draws the laid-out view onto a white
 * bitmap, and getClipBitmap crops a fixed 180dp strip off its bottom. The capture methods read the
 * view's current size, so measureAndLayout must run first, or the size is zero and
 * Bitmap.createBitmap fails.
 */
package com.cydetec.zhidao.module.fight.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.fight.FightBestResultInfo;
import com.cydetec.zhidao.bean.fight.UserFightDetailInfo;
import com.cydetec.zhidao.common.view.MyRatingBar;

import qrcode.QrCodeEncoder;

/**
 * 分享页面
 */

public class ExamResultShareView extends RelativeLayout {

    ImageView headerImage;

    TextView userNameText;

    MyRatingBar ratingBar;

    TextView levelText;

    TextView rateText;

    ImageView barcodeImage;

    public ExamResultShareView(Context context) {
        this(context, null);
    }

    public ExamResultShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Returns without touching any view if the detail or its best result is null; an empty name
     * leaves whatever text the name view already has.
     */
    public void bindResult(UserFightDetailInfo userFightDetailInfo, Bitmap headerBitmap) {
        if (userFightDetailInfo == null ||
                userFightDetailInfo.getFightBestResultInfo() == null) {
            return;
        }
        FightBestResultInfo fightBestResultInfo = userFightDetailInfo.getFightBestResultInfo();
        String userName = fightBestResultInfo.getName();
        if (!TextUtils.isEmpty(userName)) {
            userNameText.setText(userName);
        }
        headerImage.setImageBitmap(headerBitmap);
        ratingBar.setScore(fightBestResultInfo.getScore());
        levelText.setText(userFightDetailInfo.getFightBestResultInfo().getPhrase());
        // Example: course "A" and percent 85 give "我在「A」的课程练习中\n击败了85%的经纪人"; the "%" is joined to
        // the number before formatting, because it is passed through %s.
        String rateStr = String.format("我在「%s」的课程练习中\n击败了%s的经纪人",
                userFightDetailInfo.getFightInfo().getCourseName(),
                userFightDetailInfo.getFightBestResultInfo().getPercent() + "%");
        rateText.setText(rateStr);
    }

    public void initView(Context context) {
        inflate(context, R.layout.layout_exam_result_share, this);
        headerImage = findViewById(R.id.image_header);
        userNameText = findViewById(R.id.tv_share_user_name);
        ratingBar = findViewById(R.id.ratingbar);
        levelText = findViewById(R.id.tv_level);
        rateText = findViewById(R.id.tv_rate);
        barcodeImage = findViewById(R.id.image_barcode);
    }

    /**
     * The first layout gives the view a size, then measure uses an exact width and a height capped
     * at the given value, and the second layout applies the measured size; e.g. 1080×1920 yields
     * width 1080 and a height of at most 1920, depending on content.
     */
    public void measureAndLayout(int width, int height) {
        layout(0, 0, width, height);
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        measure(widthSpec, heightSpec);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // The QR code is generated only after layout, so it is redrawn each time the view is
        // sized.
        refreshBarcode();
    }

    /**
     * Uses the size from the last layout pass, lays the view out again at that size and draws it
     * into a new ARGB_8888 bitmap.
     */
    public Bitmap captureBitmap() {
        int w = this.getWidth();
        int h = this.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE); //如果不设置背景的话，就会因为bitmap是透明的，而导致image也是透明的
        layout(0, 0, w, h);
        draw(c);
        return bmp;
    }

    public Bitmap getClipBitmap() {
        Bitmap bitmap = captureBitmap();
        int width = bitmap.getWidth();
        // Example: a 1500 px capture on a 3× density screen, where 180dp is 540 px, leaves a 960
        // px crop; a capture shorter than the strip gives a non-positive height, which
        // createBitmap rejects.
        int height = bitmap.getHeight() - ScreenUtil2.dp2px(180.0F);
        Bitmap clipBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(clipBitmap);
        Rect rect = new Rect(0, 0, width, height);
        // Using the same rectangle as source and destination copies the top region pixel for pixel
        // without scaling.
        canvas.drawBitmap(bitmap, rect, rect, null);
        return clipBitmap;
    }

    /**
     * If encoding fails, createQrCode returns null and the image is cleared.
     */
    private void refreshBarcode() {
        barcodeImage.setImageBitmap(createQrCode("https://download.example/app?utm_source=share&utm_medium=picture&utm_campaign=tongguan"));
    }

    /**
     * Passes format, type and data as intent extras to QrCodeEncoder at 120dp with the launcher
     * icon as logo; any exception is logged and null is returned.
     */
    private Bitmap createQrCode(String contents) {
        Bitmap bitmap = null;
        try {
            Intent encodeIntent = new Intent("com.cydetec.zhidao.zxing.ENCODE");
            encodeIntent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
            encodeIntent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
            encodeIntent.putExtra("ENCODE_DATA", contents);
            QrCodeEncoder qrCodeEncoder = new QrCodeEncoder(getContext(), encodeIntent, ScreenUtil2.dp2px(120.0F), false);
            Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_m);
            bitmap = qrCodeEncoder.encodeAsBitmap(logoBitmap);
        } catch (Exception e) {
            LogUtil.w(getClass().getSimpleName(), e.getMessage(), e);
        }
        return bitmap;
    }

}
