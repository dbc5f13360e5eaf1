/*
 * Wraps user API calls: each method asks the Retrofit-created UserApiService for a call and passes
 * it to HttpRequestHelper.request with a string tag and the caller's callback, so results reach
 * the caller only through that callback.
 */
package user.api;

import com.cydetec.zhidao.api.user.UserApiService;
import com.cydetec.zhidao.bean.user.AppPersonalInfo;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

public class UserApiClient {
	/**
	 * Created once per client instance when the field initialises.
	 */
	private UserApiService apiService = RetrofitUtil.createService(UserApiService.class);

	public void followLecturer(long followeeUserId, HttpCallback2<Boolean> callback) {
		HttpRequestHelper.request("followeeUserId", apiService.followLecturer(followeeUserId), callback);
	}
	/**
	 * The V2 variant uses its own tag and an untyped Object result.
	 */
	public void followLecturerV2(long followeeUserId, HttpCallback2<Object> callback) {
		HttpRequestHelper.request("followeeUserIdV2", apiService.followLecturerV2(followeeUserId), callback);
	}


	public void getAppPersonalInfo(HttpCallback2<AppPersonalInfo> callback) {
		HttpRequestHelper.request("getAppPersonalInfo", apiService.getAppPersonalInfoV3(1), callback);
	}

	public void checkClassTeacher(HttpCallback2<Boolean> callback) {
		HttpRequestHelper.request("isClassTeacher", apiService.isClassTeacher(), callback);
	}

	public void submitFeedback(long evaluateId, String content, HttpCallback2<Boolean> callback) {
		HttpRequestHelper.request("submitFeedback", apiService.submitFeedback(evaluateId, content), callback);
	}

	public void unfollowLecturer(long followeeUserId, HttpCallback2<Boolean> callback) {
		// Uses the same tag, followeeUserId, as followLecturer, so follow and unfollow requests
		// share it.
		HttpRequestHelper.request("followeeUserId", apiService.unfollowLecturer(followeeUserId), callback);
	}

}
