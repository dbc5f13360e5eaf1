/*
 * Lets channel-page logic reach the course API service, a Handler and the finishing state, and
 * push category lists, sort codes and visibility changes back to the screen; second-level
 * categories are requested with a listener that receives the result.
 */
package com.cydetec.zhidao.module.course.interfaces;

import android.os.Handler;

import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.bean.course.ChannelPageCategoryInfo;
import com.cydetec.zhidao.module.course.activity.ChannelPageActivity;

import java.util.List;

public interface IChannelPage {

    void updateCategory(List<ChannelPageCategoryInfo> channelPageCategoryInfoList,
                        int position);

    CourseApiService getService();

    boolean isActivityFinishing();

    Handler getHandler();

    void updateSort(int sort);

    void requestSecondCategory(int itemId,
                               SecondCategoriesRequestListener listener);

    ChannelPageCategoryInfo getFirstCategory();

    List<ChannelPageCategoryInfo> getSecondCategories();

    void setCategoryVisible(boolean isVisible);

    void setSortVisible(boolean b);

    int getSortCode(int position);
}
