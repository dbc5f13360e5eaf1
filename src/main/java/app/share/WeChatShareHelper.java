/*
 * Shares web pages and images to WeChat chats or Moments through the Tencent open SDK, and shows
 * the dialogs that offer those choices. The constructor creates and registers the IWXAPI that
 * every send uses. Each send builds a WXMediaMessage with a 150x150 thumbnail on a ThreadUtils
 * background task. compressBitmap caps thumbnails at 32 KB by falling back to the launcher icon.
 * The three dialogs are built on first use, kept in fields and reused, with button listeners
 * rebound on each show. The buttons only dismiss the dialog and call a ShareListener, which
 * decides what to send.
 */
package app.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.config.constants.ImageConfig;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.base.R;
import com.cydetec.zhidao.base.util.ThreadUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.net.URL;

/**
 * 微信分享
 */
public class WeChatShareHelper {

    /**
     * Used for dialogs, resources and the SDK; showShareDialog and showShareContentDialog return
     * early when it is null.
     */
    private Context context;
    private IWXAPI wxApi;
    /**
     * Each dialog field holds its lazily built instance so later shows reuse it.
     */
    private Dialog imageShareDialog;
    private Dialog shareDialog;
    private Dialog shareContentDialog;
    /**
     * Custom layout for the image share dialog; 0 selects R.layout.layout_image_share.
     */
    private int shareLayoutId;


    public WeChatShareHelper(Context context) {
        this.context = context;
        initWxApi();
    }

    /**
     * Centered dialogs appear without animation, bottom ones with DialogAnimation; both size the
     * window to its content.
     */
    private Dialog createDialog(boolean showCenter, int viewId) {
        Dialog dialog = new Dialog(context, R.style.TransparentDialog);
        dialog.setContentView(viewId);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = showCenter ? Gravity.CENTER : Gravity.BOTTOM;
        dialog.getWindow().setAttributes(lp);
        if (!showCenter) dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        return dialog;
    }

    private void initWxApi() {
        // Created with the app id from ImageConfig and registered, so sendReq can reach the WeChat
        // client.
        wxApi = WXAPIFactory.createWXAPI(context, ImageConfig.wxAppId, false);
        wxApi.registerApp(ImageConfig.wxAppId);
    }

    private String buildTransaction(final String type) {
        // Appends server-adjusted time to tell requests apart, e.g. "img" at 123456 ms gives
        // "img123456"; a null type gives the digits alone.
        return type == null ? String.valueOf(TimeUtils2.getServerTimeMillis(null)) : type + TimeUtils2.getServerTimeMillis(null);
    }

    private Dialog createBottomDialog(int viewId) {
        Dialog dialog = new Dialog(context, R.style.TransparentDialog);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        View view = LayoutInflater.from(context).inflate(viewId, null);
        // Setting the minimum width to the screen width makes the wrap-content window span the
        // full bottom edge.
        view.setMinimumWidth(dm.widthPixels);
        dialog.setContentView(view);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        return dialog;
    }

    private void sendWebpage(final boolean isSendToWeChatTimeline, final String link, final byte[] thumb, final String title, final String desc) {
        // Runs off the calling thread, since the fallback may decode and compress the launcher
        // icon here.
        ThreadUtils.executeDefault(new Runnable() {
            public void run() {
                byte[] bytes;
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = link;
                WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
                mediaMessage.title = title;
                mediaMessage.description = desc;

                if (thumb != null) {
                    bytes = thumb;
                } else {
                    // A null thumb, from a failed decode or an empty URL, is replaced with the
                    // compressed launcher icon.
                    bytes = getDefaultThumbnail();
                }

                mediaMessage.thumbData = bytes;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = mediaMessage;
                // true targets Moments (timeline), false a single chat session.
                req.scene = isSendToWeChatTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                // sendReq returning false is shown as a toast asking the user to check the WeChat
                // client.
                if (!wxApi.sendReq(req)) {
                    ToastUtil.showToast("分享失败，请检查微信客户端");
                }

            }
        });
    }

    /**
     * 发送网页
     *
     * @param isSent       是否发送到微信朋友圈
     * @param link         网页URL
     * @param resThumbId   缩略图res id
     * @param thumbmailExt 缩略图扩展名
     * @param title        标题
     * @param desc         描述
     */
    public void sendWebpageWithResourceThumb(boolean isSent, String link, int resThumbId, String thumbmailExt, String title, String desc) {
        byte[] thumb = null;

        Bitmap bitmap = null;
        Bitmap thumbmail = null;
        try {
            // Decoding and compression run on the caller's thread, before sendWebpage posts its
            // background task.
            bitmap = BitmapFactory.decodeResource(context.getResources(), resThumbId);
            // 缩放为150*150
            thumbmail = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            // Only "png" selects PNG; "jpeg" and every other extension, including "jpg", produce
            // JPEG.
            if (thumbmailExt.equalsIgnoreCase("png")) {
                thumb = compressBitmap(CompressFormat.PNG, thumbmail, true);
            } else if (thumbmailExt.equalsIgnoreCase("jpeg")) {
                thumb = compressBitmap(CompressFormat.JPEG, thumbmail, true);
            } else {
                thumb = compressBitmap(CompressFormat.JPEG, thumbmail, true);
            }
        } catch (Throwable t) {
            // Any failure leaves thumb null, so the share still goes out with the default
            // thumbnail.
            LogUtil.w(WeChatShareHelper.class.getSimpleName(), t.getMessage(), t);
        } finally {
            // Frees the decoded source and the scaled copy on every path, including after a throw.
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (thumbmail != null) {
                thumbmail.recycle();
            }
        }

        sendWebpage(isSent, link, thumb, title, desc);
    }

    /**
     * 发送网页
     *
     * @param isSent       是否发送到微信朋友圈
     * @param link         网页URL
     * @param thumbmailUrl 缩略图Url
     * @param title        标题
     * @param desc         描述
     */
    public void sendWebpageWithUrlThumb(final boolean isSent, final String link, final String thumbmailUrl, final String title, final String desc) {
        // The thumbnail is downloaded on one background task, then sendWebpage posts a second task
        // for the send itself.
        ThreadUtils.executeDefault(new Runnable() {
            @Override
            public void run() {
                byte[] thumb = null;
                if (!TextUtils.isEmpty(thumbmailUrl)) {
                    Bitmap bitmap = null;
                    Bitmap thumbmail = null;
                    try {
                        bitmap = BitmapFactory.decodeStream(new URL(thumbmailUrl).openStream());
                        // 缩放为150*150
                        thumbmail = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                        // The format is chosen by a substring anywhere in the URL, with JPEG
                        // checked first; e.g. "a.png?x.jpg" gives JPEG, and URLs naming neither
                        // type fall back to JPEG.
                        if (thumbmailUrl.contains(".jpg") || thumbmailUrl.contains(".jpeg") ||
                                thumbmailUrl.contains(".JPG") || thumbmailUrl.contains(".JPEG")) {
                            thumb = compressBitmap(CompressFormat.JPEG, thumbmail, true);
                        } else if (thumbmailUrl.contains(".png") || thumbmailUrl.contains(".PNG")) {
                            thumb = compressBitmap(CompressFormat.PNG, thumbmail, true);
                        } else {
                            thumb = compressBitmap(CompressFormat.JPEG, thumbmail, true);
                        }
                    } catch (Throwable t) {
                        LogUtil.w(getClass().getSimpleName(), t.getMessage(), t);
                    } finally {
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        if (thumbmail != null) {
                            thumbmail.recycle();
                        }
                    }
                }

                sendWebpage(isSent, link, thumb, title, desc);
            }
        });
    }

    /**
     * 发送图片
     */
    public void sendImage(final boolean isSent, final Bitmap img) {
        // A null or recycled bitmap fails at once with a toast on the caller's thread.
        if (img == null || img.isRecycled()) {
            ToastUtil.showToast("分享失败");
            return;
        }

        ThreadUtils.executeDefault(new Runnable() {
            public void run() {
                try {
                    // The full bitmap goes in as the image, and the 150x150 PNG goes in as
                    // thumbData.
                    WXImageObject imageObject = new WXImageObject(img);
                    WXMediaMessage mediaMessage = new WXMediaMessage();
                    mediaMessage.mediaObject = imageObject;
                    // The thumbnail is scaled from img before img is recycled; after this call the
                    // caller's bitmap is recycled and must not be drawn again.
                    Bitmap thumbBitmap = Bitmap.createScaledBitmap(img, 150, 150, true);
                    img.recycle();
                    mediaMessage.thumbData = compressBitmap(CompressFormat.PNG, thumbBitmap, true);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("img");
                    req.message = mediaMessage;
                    req.scene = !isSent ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                    if (!wxApi.sendReq(req)) {
                        ToastUtil.showToast("分享失败，请检查微信客户端");
                    }
                } catch (Throwable t) {
                    // Any throwable while building or sending, such as from scaling, ends in a
                    // generic failure toast.
                    ToastUtil.showToast("分享失败");
                }
            }
        });
    }

    /**
     * Encodes at quality 100 into memory and, if needRecycle is set, recycles the input so callers
     * must not reuse it. Results over 32768 bytes are swapped for getDefaultThumbnail's bytes;
     * e.g. a 40,000-byte PNG yields the launcher icon instead.
     */
    public byte[] compressBitmap(CompressFormat compressFormat, Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(compressFormat, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            LogUtil.w(WeChatShareHelper.class.getSimpleName(), e.getMessage(), e);
        }

        // 压缩后超过32KB时改用默认缩略图
        if (result.length > 32768) {
            return getDefaultThumbnail();
        }

        return result;
    }

    public byte[] getDefaultThumbnail() {
        // Decodes the launcher mipmap on each call and encodes it as PNG through compressBitmap,
        // which also recycles the decoded bitmap.
        return compressBitmap(CompressFormat.PNG, BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher_m), true);
    }

    //显示图片分享弹窗：分享图片到朋友圈或微信好友
    public void showImageShare(Bitmap bitmap, int shareLayoutId, final ShareListener listener) {
        // The layout only takes effect before the dialog is first built; the cached dialog keeps
        // the layout it was created with.
        this.shareLayoutId = shareLayoutId;
        showImageShareDialog(bitmap, listener);
    }

    //显示图片分享弹窗：分享图片到朋友圈或微信好友
    public void showImageShareDialog(Bitmap bitmap, final ShareListener listener) {
        // Built once and kept; the layout must contain the is_share_wechat, is_share_circle,
        // is_close and is_iamge views.
        if (imageShareDialog == null) {
            int layoutId = shareLayoutId == 0 ? R.layout.layout_image_share : shareLayoutId;
            imageShareDialog = createDialog(true, layoutId);
        }

        View wxShareBtn = imageShareDialog.getWindow().getDecorView().findViewById(R.id.is_share_wechat);
        View wxCircleShareBtn = imageShareDialog.getWindow().getDecorView().findViewById(R.id.is_share_circle);
        View closeBtn = imageShareDialog.getWindow().getDecorView().findViewById(R.id.is_close);

        // Comes after creation so setPreviewImage finds the dialog.
        setPreviewImage(bitmap);

        // Listeners are reassigned on every call, so only the latest listener gets clicks; each
        // button dismisses before notifying.
        wxShareBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                imageShareDialog.dismiss();
                if (listener != null) {
                    listener.onWeChatShare();
                }
            }
        });

        wxCircleShareBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                imageShareDialog.dismiss();
                if (listener != null) {
                    listener.onCircleShare();
                }
            }
        });

        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                imageShareDialog.dismiss();
            }
        });

        try {
            // Any throwable from show is caught and turned into a failure toast.
            imageShareDialog.show();
        } catch (Throwable t) {
            ToastUtil.showToast("分享失败");
        }
    }

    /**
     * Dismisses the content dialog if it has been built; before that the call does nothing.
     */
    public void dismissShareContentDialog() {
        if (shareContentDialog != null) {
            shareContentDialog.dismiss();
        }
    }

    /**
     * Covers the image and plain share dialogs; the content dialog is closed through
     * dismissShareContentDialog.
     */
    public void dismissDialogs() {
        if (imageShareDialog != null && imageShareDialog.isShowing()) {
            imageShareDialog.dismiss();
        }
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    public void showShareContentDialog(View contentView, final ShareListener listener) {
        if (context == null) {
            return;
        }

        if (shareContentDialog == null) {
            shareContentDialog = createBottomDialog(R.layout.layout_share_content_view);
        }

        View wxShareBtn = shareContentDialog.getWindow().getDecorView().findViewById(R.id.is_share_wechat);
        View wxCircleShareBtn = shareContentDialog.getWindow().getDecorView().findViewById(R.id.is_share_circle);
        View closeBtn = shareContentDialog.getWindow().getDecorView().findViewById(R.id.is_close);
        // 内容布局
        LinearLayout ll_container = shareContentDialog.getWindow().getDecorView().findViewById(R.id.ll_container);
        // Clears the earlier content so repeated calls show only the new view; contentView must
        // have no parent, since addView rejects a child that has one.
        ll_container.removeAllViews();
        ll_container.addView(contentView);

        wxShareBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContentDialog.dismiss();
                if (listener != null) {
                    listener.onWeChatShare();
                }
            }
        });

        wxCircleShareBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContentDialog.dismiss();
                if (listener != null) {
                    listener.onCircleShare();
                }
            }
        });

        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContentDialog.dismiss();
            }
        });
        shareContentDialog.show();
    }

    public void showShareDialog(final ShareListener listener) {
        if (context == null) {
            return;
        }

        if (shareDialog == null) {
            // Built once from layout_share and reused; its buttons are rebound below on every
            // call.
            shareDialog = createBottomDialog(R.layout.layout_share);
        }

        View wxShareBtn = shareDialog.getWindow().getDecorView().findViewById(R.id.is_share_wechat);
        View wxCircleShareBtn = shareDialog.getWindow().getDecorView().findViewById(R.id.is_share_circle);
        View closeBtn = shareDialog.getWindow().getDecorView().findViewById(R.id.is_close);

        wxShareBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                if (listener != null) {
                    listener.onWeChatShare();
                }
            }
        });

        wxCircleShareBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                if (listener != null) {
                    listener.onCircleShare();
                }
            }
        });

        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        shareDialog.show();
    }

    /**
     * 设置预览图片
     */
    public void setPreviewImage(Bitmap bitmap) {
        // Does nothing until the image share dialog exists; the new bitmap replaces the one shown.
        if (imageShareDialog != null) {
            ImageView imgStatus = imageShareDialog.getWindow().getDecorView().findViewById(R.id.is_iamge);
            imgStatus.setImageBitmap(bitmap);
            imgStatus.invalidate();
        }
    }

    /**
     * Click callbacks from the share dialogs, each sent after its dialog is dismissed; the dialogs
     * send nothing to WeChat themselves.
     */
    public interface ShareListener {
        void onWeChatShare();

        void onCircleShare();
    }
}
