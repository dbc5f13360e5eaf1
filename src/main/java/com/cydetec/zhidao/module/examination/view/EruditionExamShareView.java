/*
 * Renders a fixed 1080x1920 share image off-screen. capture(json) parses the JSON into exam info,
 * fills child views that must already exist in this FrameLayout, then measures, lays out and draws
 * the layout into mBitmap. createQRCode must run before capture for the QR image to appear,
 * because initViews only sets the cached QR bitmap. When the avatar image arrives through its
 * listener, the snapshot is drawn again, so getBitmap may later return a different bitmap. destroy
 * recycles both bitmaps and stops those late redraws.
 */
package com.cydetec.zhidao.module.examination.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.cydetec.imageloader2.config.SingleConfig;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.bean.EruditionExamInfo;
import com.cydetec.zhidao.common.util.GsonFactoryUtil;
import com.cydetec.zhidao.common.view.CircleImageView;
import app.account.AccountManager;
import com.cydetec.zhidao.zxing.encode.QRCodeEncoder;

public class EruditionExamShareView extends FrameLayout {

    /**
     * Holds the latest snapshot. Each capture recycles the previous one, so a reference taken
     * earlier from getBitmap ends up pointing at a recycled bitmap.
     */
    private Bitmap mBitmap;
    /**
     * Built once by createQRCode and reused by every initViews until destroy clears it.
     */
    private Bitmap mQRCodeBitmap;
    /**
     * Guards the avatar callback: it is true until destroy sets it to null, after which late
     * callbacks no longer draw.
     */
    private Boolean mViewCreated = true;

    public EruditionExamShareView(Context context) {
        this(context, null);
    }

    public EruditionExamShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EruditionExamShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * After this, getBitmap returns null and a pending avatar load neither sets its image nor
     * recaptures.
     */
    public void destroy() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        if (mQRCodeBitmap != null) {
            mQRCodeBitmap.recycle();
            mQRCodeBitmap = null;
        }
        mViewCreated = null;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Rendering is synchronous, so getBitmap holds a snapshot when this returns. A later avatar
     * callback replaces that snapshot.
     */
    public void capture(String json) {
        EruditionExamInfo info = GsonFactoryUtil.jsonToObj(json, EruditionExamInfo.class);
        initViews(info);

        capture();
    }

    private void initViews(EruditionExamInfo info) {
        CircleImageView avatar = (CircleImageView) findViewById(R.id.nes_avatar);
        // Needs a logged-in user. The avatar goes through a listener rather than being set
        // directly, so the snapshot can be redrawn once the image exists.
        LoadImage(AccountManager.getInstance2().getLoginInfo().getUser().getAvatar(), avatar);


        ((TextView) findViewById(R.id.nes_name)).setText(info.name);
        ((TextView) findViewById(R.id.nes_organization)).setText(info.orgInfo);
        ((TextView) findViewById(R.id.nes_score)).setText(String.valueOf(info.grade));

        TextView beyond = (TextView) findViewById(R.id.nes_beyond);
        String percent = String.valueOf(info.surPercent) + "%";
        // For surPercent 85 the text becomes "超越了本城市\n85%的小伙伴". The prefix holds six characters
        // and a newline, so "85%" starts at index 7 and ends at 10, and only those three
        // characters turn red.
        String text = "超越了本城市\n" + percent + "的小伙伴";
        SpannableString spannableString = new SpannableString(text);
        int start = text.indexOf(percent);
        int end = text.indexOf(percent) + percent.length();
        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.red_e04845)), start
                , end , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        beyond.setText(spannableString);

        ImageView grade = (ImageView) findViewById(R.id.nes_grade);
        // Bands are tested from the top down, so each value takes the first band it reaches. For
        // example, 85 gives icon_youxiu, 65 gives icon_gengjinyibu, 55 gives icon_lianghao, 30
        // gives icon_hardluck and 5 gives icon_yiban. A boundary value such as 80 or 10 falls into
        // the higher band.
        if (info.surPercent >= 80) {
            grade.setImageResource(R.mipmap.icon_youxiu);
        } else if (info.surPercent >= 60) {
            grade.setImageResource(R.mipmap.icon_gengjinyibu);
        } else if (info.surPercent >= 50) {
            grade.setImageResource(R.mipmap.icon_lianghao);
        } else if (info.surPercent >= 10) {
            grade.setImageResource(R.mipmap.icon_hardluck);
        } else {
            grade.setImageResource(R.mipmap.icon_yiban);
        }

        ImageView qrcode = (ImageView) findViewById(R.id.nes_qrcode);
        // If createQRCode was never called or its encoding failed, this sets a null bitmap.
        qrcode.setImageBitmap(mQRCodeBitmap);
    }

    private void capture() {
        // The old snapshot is recycled before the new one is allocated. A 1080x1920 ARGB_8888
        // bitmap takes 1080*1920*4 = 8,294,400 bytes, so holding both would double that.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }

        mBitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmap);
        // EXACTLY specs force the view to the bitmap size whatever its layout params or
        // attachment, so the image is identical on every screen.
        measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
        layout(0, 0, 1080, 1920);
        draw(canvas);
    }

    private void LoadImage(final String path, final ImageView imageView) {
        ImageUtil.loadWithBitmapListener(imageView.getContext(), path, new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // mViewCreated becomes null after destroy, so the null check must come before the
                // unboxing or the callback would throw.
                if (mViewCreated != null && mViewCreated) {
                    if (bitmap == null) {
                        // A success callback carrying a null bitmap starts another load of the
                        // same path. This repeats until a non-null bitmap arrives or destroy runs.
                        LoadImage(path, imageView);
                    } else {
                        imageView.setImageBitmap(bitmap);
                        // Redraws the whole snapshot so that mBitmap includes the avatar,
                        // replacing the first capture's bitmap.
                        capture();
                    }
                }
            }

            // On failure nothing is redrawn, and the snapshot keeps whatever the avatar view
            // already showed.
            @Override
            public void onFail() {

            }
        });
    }

    public void createQRCode(String content) {
        // Only the first call encodes. Later calls with different content keep the first code
        // until destroy clears it.
        if (mQRCodeBitmap == null) {
            try {
                // The intent is never started. It only bundles the format, type and data given to
                // the QRCodeEncoder constructor.
                Intent intent = new Intent("com.cydetec.zhidao.zxing.ENCODE");
                intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
                intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
                intent.putExtra("ENCODE_DATA", content);

                QRCodeEncoder encoder = new QRCodeEncoder(getContext(), intent, 250, false);
                mQRCodeBitmap = encoder.encodeAsBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
