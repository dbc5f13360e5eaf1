/*
 * Lazily builds and caches the download directory under the application's cache directory.
 */
package com.cydetec.zhidao.module.fight.load;

import android.text.TextUtils;

import com.cydetec.zhidao.base.BaseApplicationLike;

public class PathUtil {
    private static String path;

    /**
     * 获取下载目录
     * @return
     */
    public static String getPath(){
        // Computed on the first call and reused afterwards. The trailing slash lets callers append
        // a file name directly.
        if(TextUtils.isEmpty(path))
            path = BaseApplicationLike.getApplicationContext().getCacheDir().getAbsolutePath() + "/tmp/";

        return path;
    }
}
