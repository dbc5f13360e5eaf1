/*
 * Renders a course share picture offscreen. Course data, three QR codes and two remote images are
 * bound into the inflated children. The whole view is then drawn at 1080×1920 into a bitmap, along
 * with a copy cut above an optional bottom layout. The QR creators must run before setCourseInfo,
 * because binding only copies bitmaps that already exist. Each remote image that arrives
 * re-renders the picture and calls the finish listener again, so onFinish fires once right away
 * and again per loaded image. recycle frees every bitmap and drops the listener.
 */
package com.cydetec.zhidao.module.course.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.course.LiveCourseDetailInfo;
import com.cydetec.zhidao.common.imagerule.ImagePathType;

import java.text.SimpleDateFormat;
import java.util.Date;

import imageloader.ImageRequest;
import app.image.url.ImageUrlManager;
import app.image2.ImageLoader2;
import qrcode.QrCodeEncoder;

/**
 * 将课程信息绘制成分享图片
 */
public class ShareImageView extends FrameLayout {
    /**
     * The full rendered picture, recycled and replaced on every render.
     */
    private Bitmap shareBitmap;
    /**
     * A copy of the full picture without the bottom layout's height.
     */
    private Bitmap croppedBitmap;
    private Bitmap qrCodeBitmap;
    private Bitmap linkQrBitmap;
    private Bitmap aplusQrBitmap;
    private FinishListener finishListener;
    /**
     * Checked in the image callbacks; while false, late images are ignored.
     */
    private boolean active = true;
    private View bottomLayout;
    /**
     * Resource id from the siv_bottom_layout attribute, or -1 when absent; resolved to
     * bottomLayout once the children are inflated.
     */
    private int bottomLayoutResId;

    public ShareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ShareImageView);
        bottomLayoutResId = attributes.getResourceId(R.styleable.ShareImageView_siv_bottom_layout, -1);
    }

    private void loadImage(final String url, final ImageView imageView) {
        ImageLoader2.loadDrawable(imageView.getContext(), url, new ImageRequest.DrawableCallback() {
            @Override
            public void onEmpty() {

            }

            @Override
            public void onLoaded(Drawable drawable) {
                if (!active) {
                    return;
                }
                // A null drawable starts the same load again. A loaded drawable is set, and the
                // whole picture is rendered anew so the snapshot contains it.
                if (drawable == null) {
                    loadImage(url, imageView);
                } else {
                    imageView.setImageDrawable(drawable);
                    renderBitmap();
                }
            }
        });
    }

    private void renderBitmap() {
        if (shareBitmap != null) {
            // Recycling here invalidates any bitmap that getBitmap returned before this render.
            shareBitmap.recycle();
        }
        if (croppedBitmap != null) {
            croppedBitmap.recycle();
        }

        int width = 1080;
        int height = 1920;

        // Exact specs force a fixed 1080 by 1920 layout regardless of screen or parent, so the
        // picture has the same size on every device.
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        layout(0, 0, width, height);
        // RGB_565 keeps no alpha and uses two bytes per pixel: 1080 × 1920 × 2 = 4,147,200 bytes,
        // half of ARGB_8888.
        shareBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(shareBitmap);
        draw(canvas);

        int bottomHeight = 0;
        if (bottomLayout != null) {
            // Read after the measure above, so it matches this render. A 300 px bottom layout
            // gives a 1080 × 1620 crop; with no bottom layout the crop covers the full height.
            bottomHeight = bottomLayout.getMeasuredHeight();
        }

        croppedBitmap = Bitmap.createBitmap(
                shareBitmap, 0, 0, width, height - bottomHeight);
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    private void bindCourseInfo(LiveCourseDetailInfo courseInfo) {
        ((ImageView) findViewById(R.id.lcs_qrcode)).setImageBitmap(qrCodeBitmap);
        ((ImageView) findViewById(R.id.lcs_qrcode_link)).setImageBitmap(linkQrBitmap);
        ((ImageView) findViewById(R.id.lcs_qrcode_aplus)).setImageBitmap(aplusQrBitmap);
        ((TextView) findViewById(R.id.lcs_name)).setText(courseInfo.getTeacherName());
        ((TextView) findViewById(R.id.lcs_profile)).setText(courseInfo.getTeacherIntroduction());
        ImageView avatar = findViewById(R.id.lcs_avatar);
        // Remote URLs are converted to their large-size list variant before loading.
        loadImage(ImageUrlManager.getInstance().toListUrl(ImagePathType.LARGE, courseInfo.getTeacherUrl()), avatar);
        ImageView cover = findViewById(R.id.lcs_cover);
        loadImage(ImageUrlManager.getInstance().toListUrl(ImagePathType.LARGE, courseInfo.getCoverUrl()), cover);
        ((TextView) findViewById(R.id.lcs_title)).setText(courseInfo.getTitle());
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        ((TextView) findViewById(R.id.lcs_time)).setText(dateFormat.format(new Date(courseInfo.getLiveBegin())));
    }

    public void setCourseInfo(LiveCourseDetailInfo courseInfo, FinishListener listener) {
        // Stored before binding and rendering so the first render already reports to it.
        this.finishListener = listener;
        bindCourseInfo(courseInfo);
        renderBitmap();
    }

    //创建带应用图标的二维码
    public void createQrCode(String url) {
        // Built only once. Later calls keep the first bitmap, even with another url, until recycle
        // clears the field.
        if (qrCodeBitmap == null) {
            try {
                Intent qrCodeIntent = new Intent("com.cydetec.zhidao.zxing.ENCODE");
                qrCodeIntent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
                qrCodeIntent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
                qrCodeIntent.putExtra("ENCODE_DATA", url);
                // Edge length in pixels, passed to the encoder with the launcher icon as the logo.
                int qrBitmapWidth = 250;

                QrCodeEncoder encoder = new QrCodeEncoder(getContext(), qrCodeIntent, qrBitmapWidth, false);
                Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_m);

                qrCodeBitmap = encoder.encodeAsBitmap(logo);
            } catch (Exception e) {
                LogUtil.w(getClass().getSimpleName(), e.getMessage(), e);
            }
        }
    }

    //创建A+二维码
    public void createAplusQrCode(String url) {
        // Same flow as createQrCode with the A+ icon as the logo; built only while the field is
        // null.
        if (aplusQrBitmap == null) {
            try {
                Intent qrCodeIntent = new Intent("com.cydetec.zhidao.zxing.ENCODE");
                qrCodeIntent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
                qrCodeIntent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
                qrCodeIntent.putExtra("ENCODE_DATA", url);
                int qrBitmapWidth = 250;

                QrCodeEncoder encoder = new QrCodeEncoder(getContext(), qrCodeIntent, qrBitmapWidth, false);
                Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_aplus);

                aplusQrBitmap = encoder.encodeAsBitmap(logo);
            } catch (Exception e) {
                LogUtil.w(getClass().getSimpleName(), e.getMessage(), e);
            }
        }
    }

    //创建链接二维码
    public void createLinkQrCode(String url) {
        // Same flow as createQrCode with the link icon as the logo.
        if (linkQrBitmap == null) {
            try {
                Intent qrCodeIntent = new Intent("com.cydetec.zhidao.zxing.ENCODE");
                qrCodeIntent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
                qrCodeIntent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
                qrCodeIntent.putExtra("ENCODE_DATA", url);
                int qrBitmapWidth = 250;

                QrCodeEncoder encoder = new QrCodeEncoder(getContext(), qrCodeIntent, qrBitmapWidth, false);
                Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_link);

                linkQrBitmap = encoder.encodeAsBitmap(logo);
            } catch (Exception e) {
                LogUtil.w(getClass().getSimpleName(), e.getMessage(), e);
            }
        }
    }

    public void recycle() {
        if (shareBitmap != null) {
            shareBitmap.recycle();
        }
        if (croppedBitmap != null) {
            croppedBitmap.recycle();
        }
        if (qrCodeBitmap != null) {
            qrCodeBitmap.recycle();
        }
        if (linkQrBitmap != null) {
            linkQrBitmap.recycle();
        }
        if (aplusQrBitmap != null) {
            aplusQrBitmap.recycle();
        }
        // Nulling the fields lets the create methods build new QR codes and keeps getBitmap from
        // returning recycled bitmaps.
        shareBitmap = null;
        croppedBitmap = null;
        qrCodeBitmap = null;
        linkQrBitmap = null;
        aplusQrBitmap = null;
        finishListener = null;
    }

    public interface FinishListener {
        void onFinish();
    }

    /**
     * 返回制做完成后的图片bitmap
     * @param full true:完整图片  false:去掉底部布局后的图片
     * @return bitmap
     */
    public Bitmap getBitmap(boolean full) {
        // Both are null before the first render and after recycle.
        return full ? shareBitmap  :croppedBitmap;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up here because the children do not exist yet in the constructor.
        if(bottomLayoutResId != -1) {
            bottomLayout = this.findViewById(bottomLayoutResId);
        }
    }
}
