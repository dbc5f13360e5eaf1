/*
 * Wraps a course API service that RetrofitUtil builds, and turns each endpoint call into a request
 * through HttpRequestHelper. Each call carries a string key and the caller's typed callback. Three
 * loaders use request and loadPeopleOnline uses execute.
 */
package course;

import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.bean.course.CoursePageInfo;
import com.cydetec.zhidao.bean.course.CourseSubListRetInfo;
import com.cydetec.zhidao.bean.course.LecturerCourseInfo;
import com.cydetec.zhidao.bean.course.PeopleOnlineInfo;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import rx.Observable;

public class CourseRepository {

    private CourseApiService api;

    public CourseRepository() {
        // The service is created once for each repository and shared by every loader.
        api = RetrofitUtil.createService(CourseApiService.class);
    }

    public void loadCoursePage(HttpCallback2<CoursePageInfo> callback) {
        // Passes a fixed argument of 0 and a constant key.
        HttpRequestHelper.request("getCoursePageData", api.getCoursePageInfo(0), callback);
    }

    public void loadCourseSubList(int subId, HttpCallback2<CourseSubListRetInfo> callback) {
        Observable observable = api.getCouseSubListByPid(subId);
        // The key includes subId, so requests for different sub-lists carry distinct keys.
        HttpRequestHelper.request("getCourseSub" + subId, observable, callback);
    }

    public void loadLecturerCourse(int id, HttpCallback2<LecturerCourseInfo> callback) {
        Observable observable = api.getLecturerCourseInfo(id);
        HttpRequestHelper.request("getLectureCourse" + id, observable, callback);
    }

    public void loadPeopleOnline(int courseId, HttpCallback2<PeopleOnlineInfo> callback) {
        // Uses execute rather than request, with a key that does not depend on courseId.
        HttpRequestHelper.execute("getPeopleOnline", api.getPeopleOnline(courseId), callback);
    }

}
