/*
 * A lazily created singleton that forwards each call to one of several API wrappers (home, user,
 * video, exam client, course). Each wrapper is built on first use and reused afterward. A few
 * calls instead build a Retrofit service directly and send it through HttpUtil.request with their
 * own tag. Results arrive through the HttpResponse passed in; the methods themselves return
 * nothing.
 */
package com.cydetec.zhidao.api;

import com.cydetec.zhidao.api.course.CourseApiServiceImpl;
import com.cydetec.zhidao.api.homepage.HomeApiServiceImpl;
import com.cydetec.zhidao.api.user.UserApiService;
import com.cydetec.zhidao.api.user.UserApiServiceImpl;
import com.cydetec.zhidao.api.video.VideoApiService;
import com.cydetec.zhidao.api.video.VideoApiServiceImpl;
import com.cydetec.zhidao.bean.course.LiveCourseBoothInfo;
import com.cydetec.zhidao.bean.course.PeopleOnlineInfo;
import com.cydetec.zhidao.bean.fight.AudioInfo;
import com.cydetec.zhidao.bean.fight.UploadFinishInfo;
import com.cydetec.zhidao.bean.homepage.HomePopDialogInfo;
import com.cydetec.zhidao.bean.homepage.LearnPageBasicInfo;
import com.cydetec.zhidao.bean.homepage.LearnPageSelectedCoursesInfo;
import com.cydetec.zhidao.bean.user.AppPersonalInfo;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import app.exam.ExamApiClient;

/**
 * The app's one entry to the API wrappers (the *ApiServiceImpl classes): each call is handed to the
 * wrapper of its module, which sends it under its request tag.
 */
public class LJApi {

    /**
     * volatile, so the double-checked getInstance below never hands another thread a partly built
     * instance.
     */
    private static volatile LJApi instance;

    private HomeApiServiceImpl homeApi;
    private UserApiServiceImpl userApi;
    private VideoApiServiceImpl videoApi;

    private LJApi() {
    }

    public static LJApi getInstance() {
        // The first check skips the lock once the instance exists. The second, inside the lock,
        // stops two threads that both saw null from making two instances.
        if (instance == null) {
            synchronized (LJApi.class) {
                if (instance == null) {
                    instance = new LJApi();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized on the LJApi instance, so threads asking at once get the same wrapper; all five
     * wrapper getters share that one lock.
     */
    private synchronized HomeApiServiceImpl home() {
        if (homeApi == null) {
            homeApi = new HomeApiServiceImpl();
        }
        return homeApi;
    }

    private synchronized VideoApiServiceImpl video() {
        if (videoApi == null) {
            videoApi = new VideoApiServiceImpl();
        }
        return videoApi;
    }

    private synchronized UserApiServiceImpl user() {
        if (userApi == null) {
            userApi = new UserApiServiceImpl();
        }
        return userApi;
    }

    public void learnPageBasicInfo(HttpResponse<LearnPageBasicInfo> response) {
        home().learnPageBasicInfo(response);
    }

    public void selectedCourses(int pageNo, int pageSize, HttpResponse<LearnPageSelectedCoursesInfo> response) {
        home().selectedCourses(pageNo, pageSize, response);
    }

    public void getMyLiveCourseInfo(HttpResponse<LiveCourseBoothInfo> response) {
        home().getMyLiveCourseInfo(response);
    }

    public void getHomePopInfo(HttpResponse<HomePopDialogInfo> response) {
        home().getHomePopInfo(response);
    }

    public void getAppPersonalInfo(HttpResponse<AppPersonalInfo> response) {
        user().getAppPersonalInfo(response);
    }

    // the players' learning trackers (module/track)

    /**
     * Posts one line of play or study events (plain text) to the gather service at url, the full
     * address that the trackers build from the gather domain.
     */
    public void uploadVideoEvent(String url, String body, HttpResponse<String> response) {
        // The tag joins the current time in milliseconds with a fixed suffix, so calls in
        // different milliseconds get different tags. The body is sent as text/plain in UTF-8 to
        // the full url passed in, without going through the video wrapper.
        HttpUtil.request(System.currentTimeMillis() + "_uploadVideoEvent_",
                RetrofitUtil.createService(VideoApiService.class).uploadEvent(url,
                        RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), body)),
                response);
    }

    public void uploadVideoEventFile(MultipartBody body, HttpResponse<Boolean> response) {
        video().uploadVideoEventFile(body, response);
    }

    public void uploadVideoEventFileTesting(MultipartBody body, HttpResponse<Boolean> response) {
        video().uploadVideoEventFileTesting(body, response);
    }

    public void putUserLearnTime(int time, HttpResponse<Integer> response) {
        video().putUserLearnTime(time, response);
    }

    // the fight recordings (module/fight/load's DownloadTask and UploadTask)

    private ExamApiClient examClient;

    private synchronized ExamApiClient exam() {
        if (examClient == null) {
            examClient = new ExamApiClient();
        }
        return examClient;
    }

    /** Fetches the file at url (a recorded answer). */
    public void downloadFile(String url, HttpResponse<ResponseBody> response) {
        // The tag includes the url, so two downloads of the same url share a tag.
        HttpUtil.request("downloadFile_" + url,
                exam().downloadFile(url), response);
    }

    /** Uploads a recorded answer in the four steps of the storage service; answers its file id and URL. */
    public void uploadFile(AudioInfo audioInfo, RequestBody file, HttpResponse<UploadFinishInfo> response) {
        // Tagged by the audio's file path, so audioInfo must not be null.
        HttpUtil.request("uploadFile_" + audioInfo.getFilePath(),
                exam().uploadAudio(audioInfo, file), response);
    }

    // the course pages of another version (module/course/helper/PeopleOnlineRequestWheel,
    // module/course/adapter/SearchLecturerResultAdapter)

    private CourseApiServiceImpl courseApi;

    private synchronized CourseApiServiceImpl course() {
        if (courseApi == null) {
            courseApi = new CourseApiServiceImpl();
        }
        return courseApi;
    }

    /** How many watch a live course now, and its live status. */
    public void getPeopleOnline(int courseId, HttpResponse<PeopleOnlineInfo> response) {
        course().getPeopleOnline(courseId, response);
    }

    /** Follows the lecturer (by the lecturer's user id); true once followed. */
    public void followLecturer(long userId, HttpResponse<Boolean> response) {
        // Builds the user service directly instead of through user(), and every follow shares the
        // fixed tag "followLecturer".
        HttpUtil.request("followLecturer", RetrofitUtil.createService(UserApiService.class).followLecturer(userId), response);
    }
}
