/*
 * Data access for the home screen: holds a Retrofit HomeApiService and starts asynchronous calls
 * through HttpRequestHelper.enqueue, each under a string tag. Results reach the caller through
 * HttpCallback2.
 */
package app.repository2;

import com.cydetec.zhidao.api.homepage.HomeApiService;
import com.cydetec.zhidao.bean.account.BaseInfoResult;
import com.cydetec.zhidao.bean.homepage.CourseInfo;
import com.cydetec.zhidao.bean.homepage.HomePopDialogInfo;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.util.List;

public class HomeRepository {

    private HomeApiService apiService;

    public HomeRepository() {
        // One service instance per repository, created through RetrofitUtil.
        apiService = RetrofitUtil.createService(HomeApiService.class);
    }

    public void fetchHomePopInfo(final HttpCallback2<BaseInfoResult<HomePopDialogInfo>> callback) {
        // The API answers the pop-up itself (as LJApi reads it); it is handed on as the result's data.
        HttpRequestHelper.enqueue("getHomePopInfo", apiService.getHomePopInfo(0), new HttpCallback2<HomePopDialogInfo>() {
            @Override
            public void onSuccess(HomePopDialogInfo info) {
                // A new wrapper is built for each response, and only its data field is set, so the
                // caller always reads the pop-up from result.data.
                BaseInfoResult<HomePopDialogInfo> result = new BaseInfoResult<>();
                result.data = info;
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(HttpCode reason) {
                // Failures are passed on unchanged, without wrapping.
                callback.onFailure(reason);
            }
        });
    }

    public void fetchOnBoardingCourses(HttpCallback2<List<CourseInfo>> callback) {
        // Unlike fetchHomePopInfo, the caller's callback is handed straight to the request and
        // receives the list unwrapped.
        HttpRequestHelper.enqueue("onBoardingCourses", apiService.onBoardingCourses(18), callback);
    }
}
