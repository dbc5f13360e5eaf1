/*
 * Singleton that adds and removes a course favourite through CourseApiService, with
 * confirmUnfavourite asking the user first in a CommonDialog. One requesting flag is shared by
 * both operations. While either request is in flight, any further set or unset call returns at
 * once without calling its callback.
 */
package app.syvinex;

import android.content.Context;

import app.dialog3.CommonDialog;

import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.bean.course.CourseFavouriteInfo;
import com.cydetec.zhidao.net.HttpCallback;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

/**
 * 课程相关操作(关注、取消关注)
 */
public class CourseFavouriteManager {

    public static volatile CourseFavouriteManager instance;

    /**
     * Set before a request is enqueued and cleared in both the success and the error callback of
     * either request.
     */
    private Boolean requesting;

    public interface FavouriteCallback {
        void onSuccess();

        void onError(HttpCode httpCode);
    }

    private CourseFavouriteManager() {
        requesting = new Boolean(false);
    }

    public static CourseFavouriteManager getInstance() {
        if (instance == null) {
            synchronized (CourseFavouriteManager.class) {
                if (instance == null) {
                    instance = new CourseFavouriteManager();
                }
            }
        }

        return instance;
    }

    public void setFavourite(int courseId, int subCourseId, final FavouriteCallback callback) {
        // Check-and-set: the first caller proceeds, and a repeated call during the request is
        // dropped silently.
        if (requesting != null && requesting) {
            return;
        } else {
            requesting = true;
        }

        HttpRequestHelper.enqueue("CourseFavourite:set",
                RetrofitUtil.createService(CourseApiService.class).setFavouriteCourse(courseId, subCourseId),
                new HttpCallback<CourseFavouriteInfo>() {
            @Override
            public void onSuccess(CourseFavouriteInfo baseEntity) {
                // A null body counts as neither success nor error: no callback runs, but the flag
                // is still cleared so later calls can proceed.
                if (baseEntity != null && callback != null) {
                    callback.onSuccess();
                }

                requesting = false;
            }

            @Override
            public void onError(HttpCode code) {
                if (callback != null) {
                    callback.onError(code);
                }

                requesting = false;
            }
        });
    }

    public void confirmUnfavourite(Context context, final int courseId, final int subCourseId, final FavouriteCallback callback) {
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setTitle2("\u5220\u9664");
        builder.setContent("\u786e\u5b9a\u8981\u5220\u9664\u5417\uff1f");
        builder.setCancelButton("\u53d6\u6d88", null);
        // Only the confirm button starts the request; the cancel button passes no listener, so
        // nothing is requested.
        builder.setConfirmButton("\u786e\u5b9a", new CommonDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                unsetFavourite(courseId, subCourseId, callback);
            }
        });

        builder.create().show();
    }

    //取消关注
    public void unsetFavourite(final int courseId, int subCourseId, final FavouriteCallback callback) {
        if (requesting != null && requesting) {
            return;
        } else {
            requesting = true;
        }

        HttpRequestHelper.enqueue("CourseFavourite:unSet",
                RetrofitUtil.createService(CourseApiService.class).unSetFavouriteCourse(courseId, subCourseId),
                new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean baseEntity) {
                // baseEntity: true - 取消关注成功; false - 取消关注失败.

                if (baseEntity != null) {
                    // A false or null result calls neither onSuccess nor onError, so callers get
                    // no signal in that case.
                    if (baseEntity && callback != null) {
                        callback.onSuccess();
                    }
                }

                requesting = false;
            }

            @Override
            public void onError(HttpCode code) {
                if (callback != null) {
                    callback.onError(code);
                }

                requesting = false;
            }

        });

    }

}
