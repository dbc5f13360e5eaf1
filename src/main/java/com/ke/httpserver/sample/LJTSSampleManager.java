/*
 * Decides whether a network request should be intercepted for monitoring and whether a custom
 * error type should be uploaded, using a sampling configuration fetched from a remote API and
 * cached in shared preferences. The public checks read in-memory beans that are loaded lazily from
 * stored JSON. Once the stored expiry time has passed, the checks drop those beans, start a
 * background fetch and answer with a default. Every fetch result reaches mCallback, which writes
 * both JSON sections and the new expiry time. A shared atomic flag keeps a second fetch from
 * starting while one is outstanding.
 */
package com.ke.httpserver.sample;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ke.httpserver.LJQSysUtil;
import com.ke.httpserver.LJQTools;
import com.ke.httpserver.database.LJQCommonDataHelper;
import com.ke.httpserver.gateway.LJGatewayAuthUtils;
import com.cydetec.common.utils.io.PreferencesUtil;

import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LJTSSampleManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private volatile static LJTSSampleManager mSelf;

    /**
     * Volatile because getInstance may fill it in after construction; while it is null the fetch
     * methods log and return without requesting.
     */
    private volatile Context mContext;

    private static final String PREFERENCE_FILE = "common_ljts_base_preferences";

    private static final String KEY_EXPIRE = "sample_expire";

    private static final String KEY_SAMPLE_NETSTATS_INFO = "sample_netstats_info";

    private static final String KEY_SAMPLE_CUSTOM_REPORT_INFO = "sample_custom_report_info";

    /**
     * In seconds; multiplied by 1000 it gives 1,800,000 ms, which still fits in int arithmetic.
     */
    private static final int SAMPLE_DEFAULT_EXPIRE = 30 * 60;//默认时间30分钟

    private LJTSSampleApi mLJTSSampleApi;

    /**
     * Deserialized from preferences only while null, so new stored JSON reaches it only after an
     * expired read has cleared it.
     */
    private LJSampleCustomReportBean mCacheSampleCustomReportBean;

    private LJSampleNetStatsBean mCacheSampleNetStatsBean;

    /**
     * True from the start of a fetch until its result is handled.
     */
    private final AtomicBoolean isSampleRequesting = new AtomicBoolean(false);

    /**
     * Handles the result of every fetch: it stores the JSON sections and an absolute expiry time
     * in milliseconds.
     */
    private SampleCallback mCallback = new SampleCallback() {
        @Override
        public void onSampleReceived(LJSampleBean ljSampleBean) {
            // Cleared before anything else, so that even a null result lets the next fetch start.
            isSampleRequesting.set(false);

            // A null result leaves both cached JSON sections as they were; only the expiry moves
            // forward.
            if (ljSampleBean == null) {
                // 因为接口请求失败了，我们也需要将缓存时间设置为30分钟
                long futureTime = System.currentTimeMillis() + SAMPLE_DEFAULT_EXPIRE * 1000;
                PreferencesUtil.putLong(mContext, KEY_EXPIRE, futureTime, PREFERENCE_FILE);

                return;
            }
            if (LJQTools.isOpenLog())
                LJQTools.i("get sample result:" + ljSampleBean.toString());

            //缓存
            //过期时间
            if (ljSampleBean.expire <= 0) {
                // A zero or negative expiry from the server falls back to 30 minutes.
                ljSampleBean.expire = SAMPLE_DEFAULT_EXPIRE;
            }
            // For example, an expire of 600 gives now + 600,000 ms.
            long futureTime = System.currentTimeMillis() + ljSampleBean.expire * 1000;

            LJQTools.i("get sample>>expire:" + futureTime);

            // 将两个字段的JSON进行缓存
            String netStatsJson = null;
            if (ljSampleBean.netstats != null) {
                netStatsJson = new Gson().toJson(ljSampleBean.netstats);
            }
            String customJson = null;
            if (ljSampleBean.customReport != null) {
                customJson = new Gson().toJson(ljSampleBean.customReport);
            }
            // A missing section is written as null and replaces whatever JSON was stored for it
            // before.
            PreferencesUtil.putString(mContext, KEY_SAMPLE_NETSTATS_INFO, netStatsJson, PREFERENCE_FILE);
            PreferencesUtil.putLong(mContext, KEY_EXPIRE, futureTime, PREFERENCE_FILE);
            PreferencesUtil.putString(mContext, KEY_SAMPLE_CUSTOM_REPORT_INFO, customJson, PREFERENCE_FILE);
        }
    };

    /**
     * Keeps the context exactly as passed, initialises the common data helper and builds the API
     * from the gateway config implementation.
     */
    private LJTSSampleManager(Context context) {
        mContext = context;
        LJQCommonDataHelper.init(mContext);
        mLJTSSampleApi = new LJTSSampleApi(LJGatewayAuthUtils.LJGatewayConfigApiHolder.sGatewayConfigApiImpl);
    }

    /**
     * Only the first call creates the instance; later contexts are used only to fill a null
     * context, and then as their application context.
     */
    public static LJTSSampleManager getInstance(Context context){
        if (mSelf == null) {
            synchronized (LJTSSampleManager.class) {
                if (mSelf == null) {
                    mSelf = new LJTSSampleManager(context);
                }
            }
        }
        // 创建实例时传入的context为null时，用之后传入的context的ApplicationContext补上
        if(context!=null&&mSelf.mContext==null){
            mSelf.mContext=context.getApplicationContext();
        }
        return mSelf;
    }

    /**
     * 只会加载缓存的netStats,但是如果缓存时间过期了，会异步刷新
     */
    private LJSampleNetStatsBean getCacheSampleNetStatsInfo(){
        if(mCacheSampleNetStatsBean == null){
            String cacheJson = PreferencesUtil.getString(mContext, KEY_SAMPLE_NETSTATS_INFO, "", PREFERENCE_FILE);
            if (!LJQTools.isEmpty(cacheJson)) {
                mCacheSampleNetStatsBean = new Gson().fromJson(cacheJson, LJSampleNetStatsBean.class);
            }
        }
        // The expiry check runs on every call, even right after loading. When it has passed, the
        // bean is dropped and null is returned, so callers fall back to their defaults until a
        // fetch has stored new data.
        long expireTime = PreferencesUtil.getLong(mContext, KEY_EXPIRE, 0, PREFERENCE_FILE);
        long current = System.currentTimeMillis();
        if (current > expireTime) {
            mCacheSampleNetStatsBean = null;
            fetchSampleNetStatsInfo();
        }
        return mCacheSampleNetStatsBean;
    }

    /**
     * mSampleCustomReportBean 只会加载缓存的数据，但是如果缓存时间过期了，会异步刷新
     */
    private LJSampleCustomReportBean getCacheSampleCustomReportInfo(){
        if(mCacheSampleCustomReportBean == null){
            String cacheJson = PreferencesUtil.getString(mContext, KEY_SAMPLE_CUSTOM_REPORT_INFO, "", PREFERENCE_FILE);
            if (!LJQTools.isEmpty(cacheJson)) {
                mCacheSampleCustomReportBean = new Gson().fromJson(cacheJson, LJSampleCustomReportBean.class);
            }
        }
        long expireTime = PreferencesUtil.getLong(mContext, KEY_EXPIRE, 0, PREFERENCE_FILE);
        long current = System.currentTimeMillis();
        if (current > expireTime) {
            mCacheSampleCustomReportBean = null;
            // Uses the same fetch as the net-stats path, which refreshes both sections and the
            // shared expiry together.
            fetchSampleNetStatsInfo();
        }
        return mCacheSampleCustomReportBean;
    }
    
    private void fetchSampleNetStatsInfo() {
        if(mContext == null){
            LJQTools.release_e("fetchSampleNetStatsInfo >> but context is null ,maybe not init yet.");
            return;
        }
        // A fetch already in flight is not duplicated; mCallback clears the flag when the result
        // arrives.
        if (isSampleRequesting.get()) return;
        isSampleRequesting.set(true);
        mLJTSSampleApi.fetchSampleInfo(getSampleParamsBean(), mCallback);
    }

    /**
     * Builds the request parameters from the common data helper and from system information.
     */
    private LJSampleParamsBean getSampleParamsBean() {
        LJSampleParamsBean paramsBean = new LJSampleParamsBean();
        paramsBean.udid = LJQCommonDataHelper.getInstance().getUdid();
        paramsBean.ssid = LJQCommonDataHelper.getInstance().getSsid();
        paramsBean.idfi = LJQCommonDataHelper.getInstance().getIdfi(); 
        paramsBean.packageName = LJQSysUtil.getPackageName(mContext);
        paramsBean.appVersion = LJQSysUtil.getReleaseVersion();
        paramsBean.buildVersion = LJQSysUtil.getBuildVersion();
        paramsBean.platform = "android";
        paramsBean.osVersion = LJQSysUtil.getOSVersion();
        paramsBean.cpuABI = LJQSysUtil.getCpuArchitecture();
        paramsBean.model = LJQSysUtil.getModel();
        paramsBean.channel = LJQCommonDataHelper.getInstance().getChannel();
        double[] geo = LJQCommonDataHelper.getInstance().getLongitudeAndLatitude();
        // Coordinates are sent only when exactly two values come back, [0] as longitude and [1] as
        // latitude; the area is sent only together with them.
        if (geo != null && geo.length == 2) {
            paramsBean.longitude = geo[0];
            paramsBean.latitude = geo[1];
            String area = LJQCommonDataHelper.getInstance().getProvince();
            if (!LJQTools.isEmpty(area))
                paramsBean.area = area;
        }
        return paramsBean;
    }

    /**
     * Fetches regardless of expiry. The result goes to the caller first and then to mCallback, so
     * it is also cached and sets a new expiry.
     */
    public void getSampleNetStatsInfo(final SampleCallback callback) {
        if(mContext == null){
            LJQTools.release_e("getSampleNetStatsInfo >> but context is null ,maybe not init yet.");
            return;
        }
        // While any fetch is in flight, the caller's callback receives null and no new fetch starts.
        if (isSampleRequesting.get()) {
            if (callback != null) {
                callback.onSampleReceived(null);
            }
            return;
        }
        isSampleRequesting.set(true);
        mLJTSSampleApi.fetchSampleInfo(getSampleParamsBean(), new SampleCallback() {
            @Override
            public void onSampleReceived(LJSampleBean bean) {
                // Cleared before the caller runs, so the caller's callback can start another
                // fetch.
                isSampleRequesting.set(false);
                if (callback != null) {
                    callback.onSampleReceived(bean);
                }
                if (mCallback != null) {
                    mCallback.onSampleReceived(bean);
                }
            }
        });
    }

    /**
     * 判断是否拦截当前请求
     *
     * @param url
     * @return
     */
    public boolean shouldIntercept(URL url) {
        if (url == null) return false;
        // Reading the cache may start a background fetch as a side effect.
        LJSampleNetStatsBean cacheSampleNetStatsInfo = getCacheSampleNetStatsInfo();

        // 没有缓存,拉取采样,但是默认该次请求不拦截
        if(cacheSampleNetStatsInfo == null) {
            return false;
        }

        // No.1 isHit字段
        if (!cacheSampleNetStatsInfo.isHit) {
            return false;
        }
        // No.2 monitor字段
        LJTSInstructionBean instruction = cacheSampleNetStatsInfo.instruction;
        if(instruction == null) {
            return false;
        }
        if(!instruction.monitor) {
            return false;
        }

        // No.4
        if(instruction.urlList == null || instruction.urlList.length == 0) {
            // Monitoring is on but no list is given, so every URL is intercepted.
            return true;
        }

        // #4.1
        if (!"black".equals(instruction.urlListType) && !"white".equals(instruction.urlListType)) {
            // A list type that is neither black nor white intercepts every URL.
            return true;
        }
        String urlString = url.toString();
        // Everything from the first '?' is dropped, so list entries are matched only against the
        // part before the query, by substring containment.
        int questionMarkPosition = urlString.indexOf("?");
        if (questionMarkPosition != -1) {
            urlString = urlString.substring(0, questionMarkPosition);
        }

        // #4.2
        if ("black".equals(instruction.urlListType)) {
            //黑名单
            for (String up : instruction.urlList) {
                // In blacklist mode, any contained entry exempts the URL. In whitelist mode, only
                // URLs that contain an entry are intercepted.
                if (urlString.contains(up)) {
                    return false;
                }
            }
            return true;
        } else {
            //白名单
            for (String up : instruction.urlList) {
                if (urlString.contains(up)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 判断是否上报当前自定义错误
     *
     * @param errorType
     * @return
     */
    public boolean shouldUploadCustomerError(String errorType) {
        if (TextUtils.isEmpty(errorType)) return false;
        LJSampleCustomReportBean reportBean = getCacheSampleCustomReportInfo();
        // 没有拉到cache缓存就默认为true
        if (reportBean == null)
            return true;
        // Defaults to uploading; the upload is blocked only when errorType exactly matches,
        // case-sensitively, the errorType of a listed limited entry.
        LJSampleCustomErrorBean errorBean = reportBean.customerError;
        if (errorBean == null)
            return true;
        List<LJSampleCustomErrorLimited> list = errorBean.limiteds;
        if(list!=null&&!list.isEmpty()){
            for (LJSampleCustomErrorLimited error : errorBean.limiteds) {
                if (errorType.equals(error.errorType)) {
                    return false;
                }
            }
        }
        return true; // 都没有就当成上传
    }

    /**
     * sample的缓存时间有效期判断，判断完后去请求
     */
    public void updateSampleInfo(){
        // Beans already held in memory are not cleared here. They keep their content until a
        // getter later sees the stored expiry pass.
        long expireTime = PreferencesUtil.getLong(mContext, KEY_EXPIRE, 0, PREFERENCE_FILE);
        long current = System.currentTimeMillis();
        if (current > expireTime) {
            fetchSampleNetStatsInfo();
        }
    }

}
