/*
 * Gives access to the course API service, saved history, the access token and login state through
 * one interface.
 */
package app.channel.presenter;

import com.cydetec.zhidao.api.course.CourseApiService;

/**
 * 获取service
 */
public interface ChannelPageDataSource {

    CourseApiService getCourseService();

    void saveHistory(String cacheName, String data);

    void clearHistory();

    String getAccessToken();

    boolean isLoggedIn();
}
