/*
 * Forwards WeChat share and mini-program requests to BKJFWalletShareUtils through one process-wide
 * singleton. Each share or launch method first calls BKJFWalletShareUtils.checkWxApp. That call
 * shows a Toast and returns false when WeChat is missing or too old, and the request is sent only
 * if it returns true. regiester builds the shared WeChat API object and registers the app key with
 * it.
 */
package com.renrevio.walletsdk.common.wxshare;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class BKJFWalletShareManager {

    private static BKJFWalletShareManager sInstance;

    private BKJFWalletShareManager() {
    }

    /**
     * Created lazily on the first call. The re-check inside the lock stops two threads that race
     * on the first call from each building an instance.
     */
    public static BKJFWalletShareManager getInstance() {
        if (sInstance == null) {
            synchronized (BKJFWalletShareManager.class) {
                if (sInstance == null) {
                    sInstance = new BKJFWalletShareManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Calls the static shareToWXWithWeb directly rather than going through
     * BKJFWalletShareUtils.getInstance() as the bitmap and text paths do.
     */
    public void share2WX(Activity context, String url, String title, String description, Bitmap bitmap) {
        if (BKJFWalletShareUtils.checkWxApp(context)) {
            BKJFWalletShareUtils.shareToWXWithWeb(url, title, description, bitmap);
        }
    }

    public  void regiester(Context context){
        BKJFWalletShareUtils.regiesterWx(context);
    }

    public void share2WxWithBitmap(Context context, Bitmap bitmap, String title) {
        if (BKJFWalletShareUtils.checkWxApp(context)) {
            BKJFWalletShareUtils.getInstance().shareToWxWithBitmap(bitmap, title);
        }
    }

    public void share2WxWithText(Context context, String text) {
        if (BKJFWalletShareUtils.checkWxApp(context)) {
            BKJFWalletShareUtils.getInstance().shareToWxWithText(text);
        }
    }


    /**
     * The check builds the shared IWXAPI if it is absent, so the launch that follows uses that
     * same shared object.
     */
    public void launchWxMiniProgram(Context context, String userName, String path, String miniProgramType) {
        if (BKJFWalletShareUtils.checkWxApp(context)) {
            BKJFWalletShareUtils.getInstance().launchWxMiniProgram(userName, path, miniProgramType);
        }
    }

    /**
     * 跳转微信小程序
     *
     * @param context           上下文
     * @param iwxapi            微信分享对象
     * @param userName          小程序id
     * @param path              跳转路径
     * @param miniProgramType   miniProgramType 类型
     */
    public void launchWxMiniProgram(Context context, IWXAPI iwxapi, String userName, String path, String miniProgramType) {
        // Checks the caller's own IWXAPI instead of the shared one, so a null iwxapi makes this
        // return quietly with no Toast.
        if (BKJFWalletShareUtils.checkWxApp(context, iwxapi)) {
            BKJFWalletShareUtils.getInstance().launchWxMiniProgram(iwxapi, userName, path, miniProgramType);
        }
    }
}
