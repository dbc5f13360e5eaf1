/*
 * Holds the static switches for traffic statistics and connects them to OkHttp and
 * HttpURLConnection hooks. Stats count as enabled when the init flag, feedback or push salvage is
 * on, but only if LJQUploadUtils can supply an app context. isEnabled also overwrites the stored
 * context with that context. init and setFeedbackEnable call enableTrafficStats, which registers
 * or unregisters the page event listener. The other setters only flip a flag, so their effect on
 * the listener waits for the next such call.
 */
package com.ke.trafficstats;

import android.content.Context;
import android.text.TextUtils;

import com.ke.httpserver.bean.LJQDBBean;
import com.ke.httpserver.database.LJQCommonDataHelper;
import com.ke.httpserver.sample.LJTSSampleManager;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.ke.trafficstats.adapter.LJTSDigUtils;
import com.ke.trafficstats.core.LJTSHttpEventListener;
import com.ke.trafficstats.core.LJTSUploadManager;
import com.ke.trafficstats.util.LJTSLog;
import com.cydetec.common.utils.threadpool.LJThreadPool;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import okhttp3.EventListener;
import okhttp3.Interceptor;

public class LJTrafficStats {
	private static Context mContext;
	private static boolean _debugMode = false;
	private static volatile boolean _isEnabled = false;

	private static volatile boolean mFeedbackEnabled = false;  // 反馈是否开启，其后使用isEnabled()判断当前是否开启
	/**
	 * Because this defaults to true, bodies stay out of feedback until a caller turns it off.
	 */
	private static volatile boolean mFeedbackWithoutBodyEnabled = true;  // 反馈时是否过滤content body，默认过滤
	/* 捞回房信息开关，其后使用isEnabled()判断当前是否开启*/
	public static volatile boolean isPushSalvageEnabled = false;


	/**
	 * 构造okhttp interceptor，让其拦截所有的网络请求，丰富http详细数据。
	 *
	 * @return okhttp可用的interceptor
	 */
	public static Interceptor addInterceptor() {
		return new LJTSHTTPInterceptor();
	}

	/**
	 * 为当前最新数据主动上传s3
	 */
	public static void asyncUploadFeedbackData() {
		if (!isFeedbackEnabled()) {
			LJTSLog.release_e("feedback is disabled");
			return;
		}
		// The getInstance call only checks that the upload SDK is ready; if it throws, no
		// background task is posted.
		try {
			LJQUploadUtils.getInstance();
		} catch (Throwable e) {
			LJTSLog.release_i("asyncUploadFeedbackData e:" + e.toString());
			return;
		}
		LJThreadPool.post(new Runnable() {
			@Override
			public void run() {
				LJTSUploadManager.getInstance().flushCacheData();
				String sid = LJQCommonDataHelper.getInstance().getSid();
				String upType = "netstats_detail";
				// Each run takes at most 50 pending netstats_detail records for the current sid. A
				// non-empty remote path counts as a successful upload, and anything else marks the
				// batch as failed.
				List<LJQDBBean> notUploadInfo = LJQUploadUtils.getInstance().queryNotUploadedS3Data(upType, sid, 50);
				if (notUploadInfo == null || notUploadInfo.isEmpty()) {
					LJTSLog.release_i("[" + upType + "] no need to upload s3 for sid:%s", sid);
					return;
				}
				String remoteFilePath = LJTSDigUtils.syncUploadS3Data(notUploadInfo);  // 同步上传
				if (!TextUtils.isEmpty(remoteFilePath)) {
					// 调用成功后，数据库生成新文件
					LJTSDigUtils.syncUpdateWhenS3UploadSuccess(notUploadInfo, remoteFilePath);  // 生成新的checkpoint文件
					// 最后再进行一次数据消费检查
					LJQUploadUtils.getInstance().uploadLJQDataByType(upType);
				} else {
					LJTSDigUtils.syncUpdateWhenS3UploadFailure(notUploadInfo);  // 上传失败
				}
			}
		});
	}

	public static void closeTrafficStats() {
		LJTSUploadManager.getInstance().unregisterPageEventListener();
	}

	public static void enableTrafficStats() {
		if (isEnabled()) {
			startTrafficStats();
		} else {
			closeTrafficStats();
		}
	}

	/**
	 * A stored context is unwrapped to its application context. The fallback returns what
	 * LJQUploadUtils gives without unwrapping it, or null if that throws and nothing was stored.
	 */
	public static Context getAppContext() {
		if (mContext != null) {
			return mContext.getApplicationContext();
		}
		try {
			mContext = LJQUploadUtils.getAppContext();
		} catch (Throwable e) {
		}
		return mContext;
	}

	public static boolean getDebugMode() {
		return _debugMode;
	}

	public static EventListener.Factory handleHttpEventListener() {
		return LJTSHttpEventListener.FACTORY;
	}

	/**
	 * 跟踪HttpURLConnection网络请求
	 *
	 * @hide
	 */
	public static void handleNetUrlConnection(HttpURLConnection connection) throws IOException {
		if (connection == null || connection.getURL() == null) {
			return;
		}
		// With stats off the connection is simply opened; otherwise LJTSUploadManager takes it
		// over.
		if (!isEnabled()) {
			connection.connect();
			return;
		}
		if (getDebugMode()) {
			LJTSLog.i("handleNetUrlConnection>>url:" + connection.getURL().toString());
		}
		LJTSUploadManager.getInstance().traceUrlConnection(connection);
	}

	/**
	 * 根据异常返回信息，缓存数据
	 *
	 * @hide
	 */
	public static void handleNetUrlException(long reTryTimes, URL url, Map<String, String> headers, Throwable e) {
		if (!isEnabled()) {
			return;
		}
		if (url == null || e == null) {
			return;
		}
		if (getDebugMode()) {
			LJTSLog.i("handleNetUrlException>>url:" + url.toString());
		}
		LJTSUploadManager.getInstance().cacheUrlException(reTryTimes, url, headers, e);
	}

	public static void init(Context context, boolean isEnable, boolean isDebugMode) {
		// A null context leaves every flag unchanged.
		if (context == null) {
			LJTSLog.release_w("trafficStats init, but context is null !");
			return;
		}
		LJTSLog.release_i("trafficStats start init");
		// This context may be replaced at once, because the isEnabled call inside
		// enableTrafficStats stores the context from LJQUploadUtils.
		mContext = context;
		_isEnabled = isEnable;
		setDebugMode(isDebugMode);
		enableTrafficStats();
	}

	public static boolean isEnabled() {
		try {
			// Any failure to fetch the context makes stats count as disabled, whatever the flags
			// say.
			mContext = LJQUploadUtils.getAppContext();
		} catch (Throwable e) {
			LJTSLog.release_i("init haishen httpserver sdk first, before use trafficstats. e:" + e.toString());
			return false;
		}
		return _isEnabled || mFeedbackEnabled || isPushSalvageEnabled;
	}

	/**
	 * 反馈开关是否开启
	 */
	public static boolean isFeedbackEnabled() {
		return mFeedbackEnabled;
	}

	/**
	 * 反馈content body开关是否开启
	 */
	public static boolean isFeedbackWithoutBodyEnabled() {
		return mFeedbackWithoutBodyEnabled;
	}
	/**
	 * 捞回房信息开关是否开启
	 */
	public static boolean isPushSalvageEnabled() {
		return isPushSalvageEnabled;
	}

	/**
	 * 获取网络请求首个response数据返回的时间戳
	 */
	public static void readHeaderLineEnd(EventListener eventListener, long headerLineEnd) {
		if (eventListener == null) {
			return;
		}
		// Only the library's own listener records the time; any other listener is ignored.
		if (eventListener instanceof LJTSHttpEventListener) {
			((LJTSHttpEventListener) eventListener).recordFirstPackageTime(headerLineEnd);
		}
	}

	public static void setDebugMode(boolean debug) {
		_debugMode = debug;
	}

	/**
	 * 反馈开关设置接口
	 */
	public static void setFeedbackEnable(boolean enable) {
		mFeedbackEnabled = enable;
		enableTrafficStats();
	}

	/**
	 * 反馈时仅记录响应头开关设置接口
	 */
	public static void setFeedbackWithoutBodyEnabled(boolean enable) {
		mFeedbackWithoutBodyEnabled = enable;
	}

	/**
	 * 捞回房信息开关设置
	 */
	public static void setPushSalvageEnabled(boolean enable) {
		isPushSalvageEnabled = enable;
	}

	private static void startTrafficStats() {
		// The check is repeated so that a stop while switched off is logged. sample info then uses
		// the context that isEnabled just refreshed.
		if (!isEnabled()) {
			LJTSLog.release_w("Can not start trafficStats monitor, because switcher is disable.");
			return;
		}
		LJTSSampleManager.getInstance(mContext).updateSampleInfo();
		LJTSUploadManager.getInstance().registerPageEventListener();
		// Only with feedback on does starting also trigger LJTSDigUtils.asyncReUploadFeedbackData.
		if (isFeedbackEnabled()) {
			LJTSDigUtils.asyncReUploadFeedbackData();
		}
	}
}
