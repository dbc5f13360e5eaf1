/*
 * Builds and sends WeChat Open SDK requests: chat shares of a web page, an image or text, and
 * mini-program launches. One static IWXAPI is created lazily from
 * BKJFWalletShareConstants.BKJF_SOCIAL_WEIXINKEY by checkWxApp(Context) or regiesterWx. Every send
 * method here that takes no IWXAPI argument uses that shared object, so one of those two calls
 * must run before such a send. checkWxApp requires WeChat to be installed and its supported API
 * level to reach TIMELINE_SUPPORTED_VERSION, and tells the user by Toast otherwise. The share
 * methods print and swallow any exception, while the mini-program launch catches only a bad type
 * number.
 */
package com.renrevio.walletsdk.common.wxshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.Toast;

import com.renrevio.walletsdk.R;
import com.renrevio.walletsdk.common.utils.BKJFWalletConvert;
import com.renrevio.walletsdk.common.utils.BKWalletStringUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class BKJFWalletShareUtils {

    /**
     * Lowest value of IWXAPI.getWXAppSupportAPI() that checkWxApp accepts.
     */
    private final static int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    /**
     * Shared by both static and instance methods; the singleton instance holds no state of its
     * own.
     */
    private static IWXAPI mWxapi;
    private static BKJFWalletShareUtils instance = null;

    private BKJFWalletShareUtils() {
    }

    /**
     * Once the API object is built it is reused, so on later calls the context only serves the
     * Toast.
     */
    public static boolean checkWxApp(Context context) {
        if (mWxapi == null) {
            mWxapi = WXAPIFactory.createWXAPI(context, BKJFWalletShareConstants.BKJF_SOCIAL_WEIXINKEY, false);
        }
        return checkWxApp(context, mWxapi);
    }

    public static boolean checkWxApp(Context context, IWXAPI wxapi) {
        // A null API object fails without a Toast, because there is nothing to query.
        if (wxapi == null) {
            return false;
        }
        if (!wxapi.isWXAppInstalled()) {
            Toast.makeText(context, context.getResources().getString(R.string.bkjf_wallet_common_share_weixin_download_install), Toast.LENGTH_SHORT).show();
            return false;
        }
        int wxSupportAPI = wxapi.getWXAppSupportAPI();
        // Runs after the install test, so a device without WeChat gets the install message rather
        // than the version one.
        if (wxSupportAPI < TIMELINE_SUPPORTED_VERSION) {
            Toast.makeText(context, context.getResources().getString(R.string.bkjf_wallet_common_share_weixin_low_version), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * Makes a 100x100 JPEG thumbnail from the top-left square of the bitmap; null input gives an
     * empty array. With recycleSource true the source bitmap is recycled.
     */
    public static byte[] getBitmapBytes(Bitmap bitmap, boolean recycleSource) {
        if (bitmap == null) return new byte[0];
        Bitmap thumbBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(thumbBitmap);
        // The crop side is the shorter dimension. A 400x300 bitmap (height not greater than width)
        // gives side 300, so the rect (0,0,300,300) is scaled into 100x100. A 300x400 bitmap also
        // gives 300.
        int end_h = 0;
        int end_w = 0;
        if (bitmap.getHeight() > bitmap.getWidth()) {
            end_w = bitmap.getWidth();
            end_h = bitmap.getWidth();
        } else {
            end_w = bitmap.getHeight();
            end_h = bitmap.getHeight();
        }
        do {
            canvas.drawBitmap(bitmap, new Rect(0, 0, end_w, end_h),
                    new Rect(0, 0, 100, 100), null);
            // Recycling comes after the draw has copied pixels into the thumbnail. The callers in
            // this class pass false, which leaves the caller's bitmap usable.
            if (recycleSource)
                bitmap.recycle();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Compresses at JPEG quality 100, before thumbBitmap is recycled, and the bytes are
            // taken from the stream before it is closed.
            thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            thumbBitmap.recycle();
            byte[] thumbnailBytes = outputStream.toByteArray();
            try {
                outputStream.close();
                return thumbnailBytes;
            } catch (Exception e) {
                end_w = bitmap.getHeight();
                end_h = bitmap.getHeight();
            }
        } while (true);
    }

    /**
     * Unlike checkWxApp, this also calls registerApp with the same key, and it runs no install or
     * version check.
     */
    public static void regiesterWx(Context context) {
        if (mWxapi==null) {
            mWxapi = WXAPIFactory.createWXAPI(context, BKJFWalletShareConstants.BKJF_SOCIAL_WEIXINKEY, false);
        }
        mWxapi.registerApp(BKJFWalletShareConstants.BKJF_SOCIAL_WEIXINKEY);
    }

    public static void shareToWXWithWeb(String url, String title, String description, Bitmap bitmap) {
        try {
            WXWebpageObject wxWebpageObject = new WXWebpageObject();
            wxWebpageObject.webpageUrl = url;
            WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
            // Title and description pass through BKWalletStringUtils.spilt with 28 and 40 before
            // they are set.
            wxMediaMessage.title = BKWalletStringUtils.spilt(title, 28);
            wxMediaMessage.description = BKWalletStringUtils.spilt(description, 40);
            // With no bitmap, the message goes out without a thumbnail.
            if (bitmap != null) {
                wxMediaMessage.thumbData = getBitmapBytes(bitmap, false);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            //分享到会话
            req.scene = SendMessageToWX.Req.WXSceneSession;
            req.message = wxMediaMessage;
            // Sends through the shared static API. If neither checkWxApp nor regiesterWx has run,
            // the resulting exception lands in the catch below and nothing is sent.
            mWxapi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享Bitmap
     */
    public void shareToWxWithBitmap(Bitmap bitmap, String spreadUrl) {
        try {
            // The same bitmap is both the image payload and the thumbnail source, which is why
            // getBitmapBytes gets recycleSource false.
            WXImageObject imageObject = new WXImageObject(bitmap);

            final WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;
            if (bitmap != null) {
                msg.thumbData = getBitmapBytes(bitmap, false);
            }
            SendMessageToWX.Req req1 = new SendMessageToWX.Req();
            req1.transaction = String.valueOf(System.currentTimeMillis());
            req1.scene = SendMessageToWX.Req.WXSceneSession;
            req1.message = msg;
            mWxapi.sendReq(req1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享文本信息
     */
    public void shareToWxWithText(String walletInviteCode) {
        try {
            WXTextObject textObject = new WXTextObject();
            // The same converted string is used below as the message description.
            textObject.text = BKWalletStringUtils.getString(walletInviteCode);

            final WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObject;

            msg.description = BKWalletStringUtils.getString(walletInviteCode);
            SendMessageToWX.Req req1 = new SendMessageToWX.Req();
            req1.transaction = String.valueOf(System.currentTimeMillis());
            //分享到会话
            req1.scene = SendMessageToWX.Req.WXSceneSession;
            req1.message = msg;
            mWxapi.sendReq(req1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 跳转微信小程序
     *
     * @param userName        小程序id
     * @param path            跳转路径
     * @param miniProgramType miniProgramType 类型
     */
    public static void launchWxMiniProgram(String userName, String path, String miniProgramType) {
        // Delegates to the overload with the shared static API object.
        launchWxMiniProgram(mWxapi, userName, path, miniProgramType);
    }

    /**
     * 跳转微信小程序
     *
     * @param mWxapi          微信分享类
     * @param userName        小程序id
     * @param path            跳转路径
     * @param miniProgramType miniProgramType 类型
     */
    public static void launchWxMiniProgram(IWXAPI mWxapi, String userName, String path, String miniProgramType) {
        // The parameter mWxapi shadows the static field of the same name, so this overload uses
        // only the IWXAPI passed in.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;
        // The type stays 0 when miniProgramType is empty or not a number. For example "2" gives 2,
        // while "abc" logs the NumberFormatException and gives 0.
        int type = 0;
        if (!TextUtils.isEmpty(miniProgramType)) {
            try {
                type = Integer.parseInt(miniProgramType);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        req.miniprogramType = type;// 可选打开 开发版，体验版和正式版
        // extData carries a one-entry map under the key "from", turned into a string by
        // BKJFWalletConvert.toJson.
        Map<String, String> params = new HashMap<>();
        params.put("from", "com.renrevio.wallet.wxpay");
        req.extData = BKJFWalletConvert.toJson(params);
        // There is no install check or try block here; the manager's callers pass through
        // checkWxApp first.
        mWxapi.sendReq(req);
    }

    /**
     * Uses the same lazy creation with a re-check under the lock as the manager; the instance only
     * groups the non-static share methods.
     */
    public static BKJFWalletShareUtils getInstance() {
        if (instance == null) {
            synchronized (BKJFWalletShareUtils.class) {
                if (instance == null) {
                    instance = new BKJFWalletShareUtils();
                }
            }
        }
        return instance;
    }
}
