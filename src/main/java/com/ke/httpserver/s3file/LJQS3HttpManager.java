/*
 * Holds one process-wide LJS3Api, built on the first getInstance call, and forwards upload calls
 * to it. Its config takes the debug flag from LJQUploadUtils and returns null for the key, secret
 * and project values. It also exposes the package name of the stored context, which the gateway
 * pre-upload request sends as the app identifier.
 */
package com.ke.httpserver.s3file;

import android.content.Context;

import com.ke.httpserver.LJQSysUtil;
import com.ke.httpserver.LJQTools;
import com.ke.httpserver.upload.LJQUploadUtils;

import okhttp3.MediaType;

public class LJQS3HttpManager {

    private volatile static LJQS3HttpManager mSelf = null;
    private LJS3Api mLJS3Api;
    private Context mContext;

    private LJQS3HttpManager(Context context) {
        if (context != null) {
            // Keeps the application context rather than the one passed in, so the singleton does
            // not hold a short-lived context; a null context leaves mContext null.
            mContext = context.getApplicationContext();
        }
        mLJS3Api = new LJS3Api(new LJS3ConfigApi() {

            @Override
            public boolean isDebug() {
                return LJQUploadUtils.isDebugEvn();
            }

            @Override
            public String getAK() {
                return null;
            }

            @Override
            public String getProject() {
                return null;
            }

            @Override
            public String getSK() {
                return null;
            }
        });

    }

    /**
     * Returns null until getInstance has created the singleton.
     */
    public static String getAppPackageName() {
        if (mSelf != null) {
            return LJQSysUtil.getPackageName(mSelf.mContext);
        }
        return null;
    }

    public static LJQS3HttpManager getInstance(Context context) {
        // Double-checked locking on the volatile field: only the first caller's context is used,
        // and later calls ignore theirs.
        if (mSelf == null) {
            synchronized (LJQS3HttpManager.class) {
                if (mSelf == null) {
                    mSelf = new LJQS3HttpManager(context);
                }
            }
        }
        return mSelf;
    }

    public String syncUploadContent(String businessType, MediaType mediaType, String fileName, String content) {
        if (mLJS3Api == null) {
            LJQTools.i("syncUploadFile mLJS3Api is null !");
            return null;
        }
        return mLJS3Api.syncUploadContent(businessType, mediaType, fileName, content);
    }

    public String syncUploadFile(String businessType, MediaType mediaType, String fileName, String filePath) {
        if (mLJS3Api == null) {
            LJQTools.i("syncUploadFile mLJS3Api is null !");
            return null;
        }
        return mLJS3Api.syncUploadFileWithFile(businessType, mediaType, fileName, filePath);
    }
}
