/*
 * Lets search logic reach the API service, Handler and keyword, and drive the editor, keyboard and
 * history.
 */
package com.cydetec.zhidao.module.course.interfaces;

import android.os.Handler;

import com.cydetec.zhidao.api.course.CourseApiService;

public interface ICourseSearch {

    void updateEditor4Search(String txt, String hint);

    CourseApiService service();

    Handler handler();

    boolean isFinish();

    String keyword();

    void showKeyBoard(boolean show);

    void clearHistory();
}
