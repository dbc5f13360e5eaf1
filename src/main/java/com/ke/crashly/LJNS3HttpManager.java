/*
 * Lazily creates one shared uploader that wraps an LJS3Api configured from the project and key
 * constants below, and passes file uploads to it synchronously.
 */
package com.ke.crashly;

import com.ke.httpserver.s3file.LJS3Api;
import com.ke.httpserver.s3file.LJS3ConfigApi;

import okhttp3.MediaType;

public class LJNS3HttpManager {
    public final static String S3_PROJECT = "helpDesk";
    public final static String S3_AK = "YOUR_S3_ACCESS_KEY";
    public final static String S3_SK = "YOUR_S3_SECRET_KEY";
    private static volatile LJNS3HttpManager mSelf;
    /**
     * Every config getter returns a fixed constant, so all uploads go to the same project with the
     * same keys and debug mode off.
     */
    private LJS3Api mLJS3Api = new LJS3Api(new LJS3ConfigApi() {
        @Override
        public String getProject() {
            return S3_PROJECT;
        }

        @Override
        public String getAK() {
            return S3_AK;
        }

        @Override
        public String getSK() {
            return S3_SK;
        }

        @Override
        public boolean isDebug() {
            return false;
        }
    });

    private LJNS3HttpManager() {

    }

    /**
     * Double-checked locking on the volatile mSelf makes sure only one instance is built, even
     * when several threads call this at once.
     */
    public static LJNS3HttpManager getInstance() {
        if (mSelf == null) {
            synchronized (LJNS3HttpManager.class) {
                if (mSelf == null) {
                    mSelf = new LJNS3HttpManager();
                }
            }
        }
        return mSelf;
    }

    /**
     * Blocks the caller until the upload returns. The result is null when mLJS3Api is null;
     * otherwise it is whatever syncUploadFileWithFile returns.
     */
    public String syncUploadFile(MediaType type,String fileName,String filePath) {
        if (mLJS3Api == null) {
            LJNCLog.i("syncUploadFile mLJS3Api is null !");
            return null;
        }
        return mLJS3Api.syncUploadFileWithFile(type, fileName, filePath);
    }
}
