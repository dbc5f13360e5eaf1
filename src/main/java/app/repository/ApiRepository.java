/*
 * A lazily created, process-wide singleton that creates each domain client or Retrofit service on
 * first use and keeps it for every later call. Every public method is a one-line forward: course,
 * order, user and exam calls go to their repository or client with the callback passed through.
 * The study tracking and live-list calls build a Retrofit call here and hand it to
 * HttpRequestHelper.request under a key string. Results always arrive through the caller's
 * callback; nothing is returned or cached here.
 */
package app.repository;

import com.cydetec.zhidao.bean.fight.AudioInfo;
import com.cydetec.zhidao.bean.fight.GetExamListResultInfo;
import com.cydetec.zhidao.bean.fight.StartFightInfo;
import com.cydetec.zhidao.bean.fight.UploadFinishInfo;
import com.cydetec.zhidao.bean.fight.UserFightDetailInfo;
import com.cydetec.zhidao.bean.fight.UserFightInfo;
import com.cydetec.zhidao.api.discovery.DiscocveryApiService;
import com.cydetec.zhidao.api.video.VideoApiService;
import com.cydetec.zhidao.bean.common.BaseResponseInfo;
import com.cydetec.zhidao.bean.course.CoursePageInfo;
import com.cydetec.zhidao.bean.course.CourseSubListRetInfo;
import com.cydetec.zhidao.bean.course.LecturerCourseInfo;
import com.cydetec.zhidao.bean.course.PeopleOnlineInfo;
import com.cydetec.zhidao.bean.discovery.LiveCourseInfo;
import com.cydetec.zhidao.bean.discovery.Pagination;
import com.cydetec.zhidao.bean.order.OrderInfo;
import com.cydetec.zhidao.bean.order.SignUpOfflineCourseResponseInfo;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.exam.ExamApiClient;
import course.CourseRepository;
import okhttp3.MediaType;
import order.OrderRepository;
import user.api.UserApiClient;
import app.transfer.DownloadCallback;
import app.transfer.UploadCallback2;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * One entry to the app's server calls for the screens that don't call their API client
 * themselves; each call goes to the client of its domain.
 */
public class ApiRepository {
    /**
     * Created on the first getInstance and never cleared, so the clients below live as long as the
     * process.
     */
    private static ApiRepository instance;

    private ExamApiClient examClient;
    private CourseRepository courseRepository;
    private OrderRepository orderRepository;
    private UserApiClient userClient;
    private VideoApiService videoApi;
    private DiscocveryApiService discoveryApi;

    private ApiRepository() {
    }

    /**
     * Synchronized on the class, so two threads calling at once still get one instance.
     */
    public static synchronized ApiRepository getInstance() {
        if (instance == null) {
            instance = new ApiRepository();
        }
        return instance;
    }

    /**
     * These getters all lock on the repository itself, so while one client is being created, the
     * first use of every other client waits too.
     */
    private synchronized ExamApiClient exam() {
        if (examClient == null) {
            examClient = new ExamApiClient();
        }
        return examClient;
    }

    private synchronized CourseRepository course() {
        if (courseRepository == null) {
            courseRepository = new CourseRepository();
        }
        return courseRepository;
    }

    private synchronized OrderRepository order() {
        if (orderRepository == null) {
            orderRepository = new OrderRepository();
        }
        return orderRepository;
    }

    private synchronized UserApiClient user() {
        if (userClient == null) {
            userClient = new UserApiClient();
        }
        return userClient;
    }

    private synchronized VideoApiService video() {
        if (videoApi == null) {
            // The Retrofit service is created once here and reused by every later call.
            videoApi = RetrofitUtil.createService(VideoApiService.class);
        }
        return videoApi;
    }

    private synchronized DiscocveryApiService discovery() {
        if (discoveryApi == null) {
            discoveryApi = RetrofitUtil.createService(DiscocveryApiService.class);
        }
        return discoveryApi;
    }

    // ---------------------------------------------------------------- study progress and tracking

    /** Adds seconds of study time; answers the day's total. */
    public void getSignInStatus(int seconds, HttpCallback2<Integer> callback) {
        // The key is constant, so every call to this method goes out under "putUserLearnTime".
        HttpRequestHelper.request("putUserLearnTime", video().putUserLearnTime(seconds), callback);
    }

    /** Stores where a live course's audio stopped, in seconds. */
    public void submitSignIn(int liveId, int positionSeconds, HttpCallback2<BaseResponseInfo> callback) {
        // The key carries the live id, e.g. liveId 42 gives "updateLiveBreakpoint_42", so requests
        // for different lives get different keys.
        HttpRequestHelper.request("updateLiveBreakpoint_" + liveId,
                video().updateLiveBreakpoint(liveId, positionSeconds), callback);
    }

    /**
     * Stores where the user stopped in a course: the resource (lesson or audio), the source type
     * (the "order" field: 1 trial, 3 course audio, 20 book) and the position in seconds.
     */
    public void fetchSignInStats(int resourceId, int sourceType, int courseId, int positionSeconds,
                                 HttpCallback2<Integer> callback) {
        // The service takes course id, source type, resource id and position, in that order, which
        // differs from this method's parameter order; the key joins resource and course id, e.g. 7
        // and 3 give "updateLatestResource_7_3".
        HttpRequestHelper.request("updateLatestResource_" + resourceId + "_" + courseId,
                video().updateLatestResource(courseId, sourceType, resourceId, positionSeconds), callback);
    }

    /** Marks a resource of the given source type as done; answers 1 when it was stored. */
    public void getSignInRank(int resourceId, int sourceType, HttpCallback2<Integer> callback) {
        // The key holds only the resource id, so one resource marked under two source types shares
        // a key.
        HttpRequestHelper.request("setResourceDone_" + resourceId, video().setResourceDone(resourceId, sourceType), callback);
    }

    /** Sends one line of play or study events to the gather service at url. */
    public void getSignInToken(String url, String body, HttpCallback2<String> callback) {
        // The key uses the callback's identity hash, so each callback object gets its own key; the
        // body goes out as UTF-8 plain text.
        HttpRequestHelper.request("gather_" + System.identityHashCode(callback),
                video().uploadEvent(url, okhttp3.RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), body)),
                callback);
    }

    // ---------------------------------------------------------------- courses

    public void getCoursePage(HttpCallback2<CoursePageInfo> callback) {
        // Course calls hand the callback straight to CourseRepository, which makes the request
        // itself.
        course().loadCoursePage(callback);
    }

    public void getCourseSubList(int subId, HttpCallback2<CourseSubListRetInfo> callback) {
        course().loadCourseSubList(subId, callback);
    }

    public void getLecturerCourse(int id, HttpCallback2<LecturerCourseInfo> callback) {
        course().loadLecturerCourse(id, callback);
    }

    public void getPeopleOnline(int courseId, HttpCallback2<PeopleOnlineInfo> callback) {
        course().loadPeopleOnline(courseId, callback);
    }

    /** One page (10 a page) of the live courses. */
    public void getLiveCourses(int pageNo, HttpCallback2<Pagination<LiveCourseInfo>> callback) {
        // Page size is fixed at 10, and pageNo is passed through unchanged, so whether pages count
        // from 0 or 1 is whatever the server expects.
        HttpRequestHelper.request("getLiveCourseList", discovery().getLiveCourseList(pageNo, 10), callback);
    }

    // ---------------------------------------------------------------- lecturers

    public void followLecturer(long userId, HttpCallback2<Boolean> callback) {
        user().followLecturer(userId, callback);
    }

    public void followUser(long userId, HttpCallback2<Boolean> callback) {
        // Same call as followLecturer.
        user().followLecturer(userId, callback);
    }

    /** Follows a live course's lecturer (the second form of the call). */
    public void deleteAccount(long userId, HttpCallback2<Object> callback) {
        // Uses followLecturerV2, whose callback takes Object rather than Boolean.
        user().followLecturerV2(userId, callback);
    }

    /** Stops following a lecturer. */
    public void validateAccount(long userId, HttpCallback2<Boolean> callback) {
        user().unfollowLecturer(userId, callback);
    }

    /** Whether the user is a class teacher (the training classroom entry). */
    public void refreshToken(HttpCallback2<Boolean> callback) {
        user().checkClassTeacher(callback);
    }

    // ---------------------------------------------------------------- orders

    public void getOrder(long orderId, HttpCallback2<OrderInfo> callback) {
        order().getOrderDetail(orderId, callback);
    }

    /** Cancels the order with the given reason. */
    public void updateOrderStatus(long orderId, String reason, HttpCallback2<Boolean> callback) {
        order().cancelOrder(orderId, reason, callback);
    }

    public void getOfflineCourseSignUp(int courseId, HttpCallback2<SignUpOfflineCourseResponseInfo> callback) {
        order().signUpForOfflineCourse(courseId, callback);
    }

    // ---------------------------------------------------------------- fights (带看通关)

    public void getExamList(int pageSize, int pageNo, HttpCallback2<GetExamListResultInfo> callback) {
        // The client takes the page number before the page size, so the two arguments swap places
        // here; e.g. getExamList(20, 1, cb) asks for page 1 with 20 a page.
        exam().fetchExamList(pageNo, pageSize, callback);
    }

    public void startFight(int fightId, HttpCallback2<StartFightInfo> callback) {
        exam().startFight(fightId, callback);
    }

    /** answers: "questionId&fileId&duration#..." */
    public void fetchUserFight(int fightId, int roleId, String answers, HttpCallback2<UserFightInfo> callback) {
        // answers goes through unchanged, so it must already be in the form shown above.
        exam().fetchUserFight(fightId, roleId, answers, callback);
    }

    public void getFightDetail(int fightId, boolean announced, HttpCallback2<UserFightDetailInfo> callback) {
        exam().fetchFightDetail(fightId, announced, callback);
    }

    public void uploadAudio(AudioInfo audioInfo, RequestBody file, UploadCallback2<UploadFinishInfo> callback) {
        // file is a request body already built by the caller; this layer adds nothing to it.
        exam().uploadAudio(audioInfo, file, callback);
    }

    public void downloadFile(String url, DownloadCallback<ResponseBody> callback) {
        exam().downloadFile(url, callback);
    }
}
