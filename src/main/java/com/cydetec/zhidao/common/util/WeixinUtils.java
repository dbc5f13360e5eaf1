/*
 * Shares web pages and images to WeChat through an OpenSDK API object that the constructor creates
 * and registers, and shows dialogs for choosing where to share. The resource and URL overloads of
 * share decode an image, scale it to a THUMB_SIZE square and compress it through bmpToByteArray.
 * They then pass the bytes to the byte-array overload, which builds the web-page request on a new
 * thread and sends it. Missing thumbnails and thumbnails over 32 KB are replaced by launcher-icon
 * bytes. Both dialogs are created lazily, cached in fields and reused; their buttons dismiss the
 * dialog and report the choice to an OnDialogEvent listener.
 */
package com.cydetec.zhidao.common.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.cydetec.zhidao.base.R;
import com.cydetec.zhidao.common.constant.ConstantExtra;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.net.URL;

public class WeixinUtils {
    private IWXAPI api;
    /**
     * Compared against getWXAppSupportAPI() in isSupportFriendsCircle; the value is used as given.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    private Context context;

    /**
     * Edge length in pixels of the square thumbnails made by the resource and URL overloads; the
     * Bitmap overload uses a literal 150.
     */
    private static final int THUMB_SIZE = 150;

    private Dialog mShareDialog;
    private Dialog mNoImageShareDialog;

    public WeixinUtils(Context context) {
        // The context is kept for resources, the main looper and dialog creation; the API is
        // created and registered here, so every share method can use api without further setup.
        this.context = context;
        initWeixin();
    }

    private void initWeixin() {
        api = WXAPIFactory.createWXAPI(context, ConstantExtra.WEIXIN_APPID, false);
        api.registerApp(ConstantExtra.WEIXIN_APPID);
    }

    /**
     * 判断微信是否支持朋友圈分享
     */
    public boolean isSupportFriendsCircle() {
        int wxSdkVersion = api.getWXAppSupportAPI();
        // A reported level equal to the constant already counts as supported.
        return wxSdkVersion >= TIMELINE_SUPPORTED_VERSION;
    }

    /**
     * @param toCircle true:分享到朋友圈，false:分享给朋友
     */

    //share webpage with a thumbnail from a local resource
    public void share(boolean toCircle, String webpageUrl, int imgResId, String format, String title, String description) {
        // Decoding and compression run on the caller's thread; only the final send moves to a
        // background thread. Any failure, such as a bad resource id that makes decodeResource
        // return null, is printed and leaves imgBytes null, so the share still goes out with the
        // launcher icon.
        Bitmap bitmap = null;
        Bitmap tempBitmap = null;
        byte[] imgBytes = null;
        try {
            bitmap = BitmapFactory.decodeResource(context.getResources(), imgResId);
            tempBitmap = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);

            // Matched case-insensitively. Anything other than png is encoded as JPEG, so the jpeg
            // branch and the fallback give the same result. A null format throws here and ends
            // with a null thumbnail.
            if (format.equalsIgnoreCase("png")) {
                imgBytes = bmpToByteArray(Bitmap.CompressFormat.PNG, tempBitmap, true);
            } else if (format.equalsIgnoreCase("jpeg")) {
                imgBytes = bmpToByteArray(Bitmap.CompressFormat.JPEG, tempBitmap, true);
            } else {
                imgBytes = bmpToByteArray(Bitmap.CompressFormat.JPEG, tempBitmap, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both bitmaps are released whether or not encoding succeeded; the scaled one has
            // normally already been recycled by bmpToByteArray with needRecycle true.
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (tempBitmap != null) {
                tempBitmap.recycle();
            }
        }
        share(toCircle, webpageUrl, imgBytes, title, description);
    }

    //share to weChat by image url
    public void share(final boolean toCircle, final String webpageUrl, final String iconUrl, final String title, final String description) {
        // Runs on its own thread because opening the URL stream is network I/O; the byte-array
        // share it ends with starts a second thread for the send.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Bitmap tempBitmap = null;
                byte[] imgBytes = null;
                try {
                    // A null or empty iconUrl skips the download and leaves imgBytes null, so the
                    // launcher icon is used.
                    if (!TextUtils.isEmpty(iconUrl)) {
                        bitmap = BitmapFactory.decodeStream(new URL(iconUrl).openStream());
                        tempBitmap = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);

                        // The format is picked by substring anywhere in the URL, not only its
                        // ending. For example, a.png?x=1 gives PNG, and a URL containing both .jpg
                        // and .png gives JPEG because that test comes first. Mixed-case forms such
                        // as .Jpg fall through to the JPEG default.
                        if (iconUrl.contains(".jpg")
                                || iconUrl.contains(".jpeg")
                                || iconUrl.contains(".JPG")
                                || iconUrl.contains(".JPEG")) {
                            imgBytes = bmpToByteArray(Bitmap.CompressFormat.JPEG, tempBitmap, true);
                        } else if (iconUrl.contains(".png")
                                || iconUrl.contains(".PNG")) {
                            imgBytes = bmpToByteArray(Bitmap.CompressFormat.PNG, tempBitmap, true);
                        } else {
                            imgBytes = bmpToByteArray(Bitmap.CompressFormat.JPEG, tempBitmap, true);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    if (tempBitmap != null) {
                        tempBitmap.recycle();
                    }
                }
                share(toCircle, webpageUrl, imgBytes, title, description);
            }
        }).start();
    }

    //share to weChat
    public void share(final boolean toCircle, final String webpageUrl, final byte[] imgBuffer, final String title, final String description) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = webpageUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = description;
                // A null buffer, from a failed or skipped thumbnail, is replaced by the launcher
                // icon, so the message always carries thumb data.
                if (imgBuffer != null) {
                    msg.thumbData = imgBuffer;
                } else {
                    msg.thumbData = getLanucherIconByteArray();
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The id is "webpage" followed by the current time in milliseconds.
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // true selects the timeline scene and false a chat session; this method does not
                // check isSupportFriendsCircle itself.
                req.scene = toCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                boolean resultOk = api.sendReq(req);
                // The failure toast goes through toast(), which posts to the main looper because
                // this code runs on a worker thread.
                if (!resultOk) {
                    toast("分享失败，请检查微信客户端");
                }
            }
        }).start();
    }

    //share image local
    public void share(final boolean toCircle, final Bitmap imgBuffer) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                WXImageObject imageObject = new WXImageObject(imgBuffer);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imageObject;

                // The caller's bitmap is recycled right after scaling, so it cannot be used after
                // this call. The PNG thumbnail is swapped for the launcher icon if it is over 32
                // KB.
                Bitmap bmp = Bitmap.createScaledBitmap(imgBuffer, 150, 150, true);
                imgBuffer.recycle();
                msg.thumbData = bmpToByteArray(Bitmap.CompressFormat.PNG, bmp, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
                req.scene = toCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                boolean resultOk = api.sendReq(req);
                if (!resultOk) {
                    toast("分享失败，请检查微信客户端");
                }

            }
        }).start();
    }

    private void toast(final String content) {
        // A Handler on the context's main looper makes the Toast show on the UI thread even when a
        // share thread calls this.
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Encodes bmp at quality 100 into memory. With needRecycle true, bmp is released after
     * encoding, so callers must not use it afterwards. Results over 32 * 1024 = 32768 bytes are
     * dropped in favour of the launcher icon bytes; for example, a 40000-byte thumbnail returns
     * the icon instead.
     */
    public byte[] bmpToByteArray(Bitmap.CompressFormat format, final Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(format, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result.length > (32 * 1024) ? getLanucherIconByteArray() : result;
    }

    private String buildTransaction(final String type) {
        // A null type gives only the millisecond timestamp; otherwise the type is prefixed, as in
        // "img" plus the time.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public void showShareDialog(Bitmap bitmap, int layoutResId, OnDialogEvent listener) {
        // The layout only takes effect while the image dialog has not yet been created; after
        // that, the cached dialog is reused whatever id is passed.
        mLayoutResId = layoutResId;
        showShareDialog(bitmap, listener);
    }

    private int mLayoutResId;

    public void showShareDialog(Bitmap bitmap, final OnDialogEvent listener) {
        // Built once as a centered dialog from mLayoutResId, or from the default image layout when
        // that field is still 0.
        if (mShareDialog == null) {
            mShareDialog = createPopupWindow(true, mLayoutResId != 0 ? mLayoutResId : R.layout.layout_image_share);
        }

        // The layout must contain views with these ids; otherwise findViewById returns null and
        // setting a listener throws.
        View wechatView = (mShareDialog.getWindow().getDecorView().findViewById(R.id.is_share_wechat));
        View circleView = (mShareDialog.getWindow().getDecorView().findViewById(R.id.is_share_circle));
        View closeView = (mShareDialog.getWindow().getDecorView().findViewById(R.id.is_close));

        // The preview is refreshed on every call because the dialog instance is reused.
        updateShowBitmap(bitmap);

        // Listeners are reassigned on each call, so only the latest listener gets clicks. A click
        // dismisses the dialog first and then notifies.
        wechatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareDialog.dismiss();
                if (listener != null) {
                    listener.onWeChatClick();
                }
            }
        });

        circleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareDialog.dismiss();
                if (listener != null) {
                    listener.onCircleClick();
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareDialog.dismiss();
            }
        });

        mShareDialog.show();
    }

    public void showShareDialog(final OnDialogEvent listener) {
        if (mNoImageShareDialog == null) {
            // Built once as a bottom sheet as wide as the screen, from the default share layout.
            mNoImageShareDialog = createPopupWindow(R.layout.layout_share);
        }

        View wechatView = (mNoImageShareDialog.getWindow().getDecorView().findViewById(R.id.is_share_wechat));
        View circleView = (mNoImageShareDialog.getWindow().getDecorView().findViewById(R.id.is_share_circle));
        View closeView = (mNoImageShareDialog.getWindow().getDecorView().findViewById(R.id.is_close));


        wechatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNoImageShareDialog.dismiss();
                if (listener != null) {
                    listener.onWeChatClick();
                }
            }
        });

        circleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNoImageShareDialog.dismiss();
                if (listener != null) {
                    listener.onCircleClick();
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNoImageShareDialog.dismiss();
            }
        });

        mNoImageShareDialog.show();
    }

    private Dialog createPopupWindow(boolean centerViewShow, int layoutResId) {
        Dialog dialog = new Dialog(context, R.style.TransparentDialog);
        dialog.setContentView(layoutResId);
        WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
        dialogParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The only shown caller passes true, so the image dialog is centered and gets no window
        // animation; only bottom dialogs get DialogAnimation.
        dialogParams.gravity = centerViewShow ? Gravity.CENTER : Gravity.BOTTOM;
        dialog.getWindow().setAttributes(dialogParams);

        if (!centerViewShow) {
            dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        }

        return dialog;
    }

    private Dialog createPopupWindow(int layoutResId) {
        Dialog dialog = new Dialog(context, R.style.TransparentDialog);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        View contentView = LayoutInflater.from(context).inflate(layoutResId, null);
        // The minimum width is the screen width in pixels, so the WRAP_CONTENT window still spans
        // the display.
        contentView.setMinimumWidth(dm.widthPixels);
        dialog.setContentView(contentView);

        WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
        dialogParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogParams.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(dialogParams);

        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);

        return dialog;
    }

    public void updateShowBitmap(Bitmap bitmap) {
        // Does nothing until showShareDialog has created the image dialog. The layout must contain
        // an ImageView with the id is_iamge.
        if (mShareDialog != null) {
            ImageView imageView = (ImageView) (mShareDialog.getWindow().getDecorView().findViewById(R.id.is_iamge));
            imageView.setImageBitmap(bitmap);
            imageView.invalidate();
        }
    }

    public void dismissDialog() {
        // Either dialog may not exist yet or may be hidden; only dialogs that are showing are
        // dismissed.
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
        if (mNoImageShareDialog != null && mNoImageShareDialog.isShowing()) {
            mNoImageShareDialog.dismiss();
        }
    }

    /**
     * Callbacks fire after the dialog has been dismissed; there is no callback for the close
     * button.
     */
    public interface OnDialogEvent {
        void onWeChatClick();

        void onCircleClick();
    }

    public byte[] getLanucherIconByteArray() {
        // Encoded as PNG through bmpToByteArray, which applies the same 32 KB size check to the
        // icon.
        Bitmap img = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        return bmpToByteArray(Bitmap.CompressFormat.PNG, img, true);
    }
}
