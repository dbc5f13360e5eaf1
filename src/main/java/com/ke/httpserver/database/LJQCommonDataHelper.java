/*
 * Holds one shared copy of the common data row (session id, device identifiers, channel) and
 * rotates the session id after a long stay in the background. init(context) must run before
 * getInstance, which throws otherwise. The row is loaded lazily by getCommonInfoBean through
 * initCommonData. Only the main process inserts or updates the row; other processes just read it.
 * setInBackgroundNt and setInForegroundNt compare timestamps, and a gap above the threshold calls
 * updateSid. updateSid swaps the in-memory id at once, then persists it and uploads a new-session
 * event on a pool thread.
 */
package com.ke.httpserver.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.ke.httpserver.LJQChannelUtil;
import com.ke.httpserver.LJQDigDependencyManager;
import com.ke.httpserver.LJQTools;
import com.ke.httpserver.bean.LJQBaseDBBean;
import com.ke.httpserver.event.LJQPageEventListener;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.cydetec.common.utils.threadpool.LJThreadPool;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class LJQCommonDataHelper {
    /**
     * Limit in seconds, compared with the whole-second gap computed in setInForegroundNt.
     */
    private static final int       THRESHOLD = 30;
    /**
     * Marks mStopNt as having no pending background timestamp.
     */
    private static final int       INVALID   = -1;
    private              Context   mContext;

    @SuppressLint ("StaticFieldLeak")
    private static volatile LJQCommonDataHelper   mInstance;

    private                 String                mSessionId;
    /**
     * Volatile so the unlocked first check in getCommonInfoBean sees a bean fully assigned by
     * initCommonData on another thread.
     */
    private volatile        LJQBaseDBBean          mCommonDataBean;//公共数据
    private                 long                  mStopNt   = INVALID;
    private                 LJQPageEventListener   mLJQPageEventListener;

    private LJQCommonDataHelper(Context context) {
        mContext = context;
        // A new session id is made per instance; initCommonData copies it into the stored row.
        mSessionId = String.valueOf(UUID.randomUUID());
    }

    /**
     * 校验后返回实例
     *
     * @return LJQCommonDataHelper
     */
    public static LJQCommonDataHelper getInstance() {
        if (mInstance == null) {
            // Needs a Context, so it cannot create the instance lazily here and fails fast
            // instead.
            throw new IllegalArgumentException("Please invoke LJQCommonDataHelper.init(context) first!");
        }
        return mInstance;
    }

    /**
     * 创建实例
     *
     * @param context 上下文
     */
    public static LJQCommonDataHelper init(Context context) {
        // Double-checked creation; later init calls return the first instance and ignore their
        // context argument.
        if (mInstance == null) {
            synchronized (LJQCommonDataHelper.class) {
                if (mInstance == null) {
                    mInstance = new LJQCommonDataHelper(context);
                }
            }
        }
        return mInstance;
    }

    public static boolean isInit() {
        return mInstance != null;
    }

    private LJQBaseDBBean getCommonInfoBean() {
        if (mCommonDataBean == null) {
            synchronized (LJQCommonDataHelper.class) {
                if (mCommonDataBean == null) {
                    // In a non-main process with no stored row, initCommonData stores null, so
                    // this check repeats the query on every call and getters return "".
                    initCommonData();
                }
            }
        }
        return mCommonDataBean;
    }

    //====================================公共数据get==============================

    /**
     * 获取sid
     * @return sid
     */
    public String getSid() {
        return getCommonInfoBean() == null ? "" : getCommonInfoBean().sid;
    }


    /**
     * 通过 getChannel 获取程序渠道, 如果数据库没有查询的到则再次从 LJQChannelUtil.getChannel(context) 中获取并写入数据库
     *
     * */
    public String getChannel(){
        if (getCommonInfoBean() == null){
            return  "";
        }
         // Called twice in this method; once the bean is set, both calls return the same cached
         // object.
         String  channel  =   getCommonInfoBean().channel;
         if (TextUtils.isEmpty(channel) ) {

             // Fetches the channel and writes it to the stored row; only the database receives it,
             // the cached bean field keeps its empty value.
             channel = LJQChannelUtil.getChannel(mContext);

             ContentValues values = new ContentValues();
             values.put("channel", channel);
             LJQDbUtils.updateCommonData(mContext, values);
         }
         return channel;
    }

    /**
     * 获取idfp
     * @return idfp
     */
    public String getIdfp() {
        return getCommonInfoBean() == null ? "" : getCommonInfoBean().idfp;
    }

    /**
     * 获取udid
     * @return udid
     */
    public String getUdid() {
        return getCommonInfoBean() == null ? "" : getCommonInfoBean().udid;
    }

    /**
     * 获取idfi
     * @return idfi
     */
    public String getIdfi() {
        return getCommonInfoBean() == null ? "" : getCommonInfoBean().idfi;
    }

    /**
     * 获取经纬度
     * @return double数组
     */
    public double[] getLongitudeAndLatitude() {
        // Location, ssid and province are not cached here; each call delegates again.
        return LJQDigDependencyManager.getLongitudeAndLatitude();
    }

    /**
     * 获取ssid
     * @return ssid
     */
    public String getSsid() {
        return LJQDigDependencyManager.getSsid();
    }

    /**
     * 获取省份
     * @return province
     */
    public String getProvince() {
        return LJQDigDependencyManager.getProvince();
    }

    //====================================公共数据设置==============================

    /**
     * 初始化公共数据
     */
    public synchronized void initCommonData() {
        LJQBaseDBBean lJDBCommonData = LJQDbUtils.queryCommonData(mContext);
        boolean isMainProcess = LJQUploadUtils.isMainProcess();

        // Outside the main process the row is only read, so the bean may end up null.
        if (isMainProcess) {
            if (lJDBCommonData == null) {
                lJDBCommonData = new LJQBaseDBBean();

                lJDBCommonData.udid = LJQDigDependencyManager.getUdid();
                lJDBCommonData.idfp = generateAndSaveIDFP();
                lJDBCommonData.idfi = LJQDigDependencyManager.getIdfi();
                lJDBCommonData.sid = mSessionId;
                lJDBCommonData.channel = LJQChannelUtil.getChannel(mContext);

                // The row is inserted only when both udid and idfi are non-empty; otherwise the
                // bean lives in memory only, and the next start finds no row and makes a new idfp.
                if (!TextUtils.isEmpty(lJDBCommonData.udid) && !TextUtils.isEmpty(lJDBCommonData.idfi)) {
                    LJQDbUtils.insertCommonData(mContext, lJDBCommonData);
                }
            } else {
                // An existing row always takes the current session id; udid and idfi are filled
                // only while empty, so stored identifiers are never overwritten. values always
                // holds sid, so the update is never empty.
                lJDBCommonData.sid = mSessionId;

                ContentValues values = new ContentValues();
                values.put("sid", lJDBCommonData.sid);

                if (TextUtils.isEmpty(lJDBCommonData.udid) && !TextUtils.isEmpty(LJQDigDependencyManager.getUdid())) {
                    lJDBCommonData.udid = LJQDigDependencyManager.getUdid();
                    values.put("udid", lJDBCommonData.udid);
                }
                if (TextUtils.isEmpty(lJDBCommonData.idfi) && !TextUtils.isEmpty(LJQDigDependencyManager.getIdfi())) {
                    lJDBCommonData.idfi = LJQDigDependencyManager.getIdfi();
                    values.put("idfi", lJDBCommonData.idfi);
                }
                LJQDbUtils.updateCommonData(mContext, values);
            }
        }
        mCommonDataBean = lJDBCommonData;
    }

    /**
     * 生成IDFP(设备标识)，MD5失败时返回未加密的原串
     *
     * @return MD5（uuid + 包名）
     */
    private String generateAndSaveIDFP() {
        // Random UUID plus "_" plus package name, hashed by LJQTools.md5; an empty hash falls back
        // to the raw string. Storage happens through the caller's insert.
        String idfp = UUID.randomUUID().toString() + "_" + mContext.getPackageName();
        String md5Idfp = LJQTools.md5(idfp);
        if (!TextUtils.isEmpty(md5Idfp)) {
            idfp = md5Idfp;
        }
        return idfp;
    }

    //====================================公共数据SessionId设置==============================

    /**
     * 界面进入后台，记录当前时间
     */
    public void setInBackgroundNt() {
        // nanoTime is monotonic, so clock changes while in the background do not distort the gap.
        mStopNt = System.nanoTime();
    }

    /**
     * 界面回到前台，判断当前时间与后台时间的间隔，大于30秒更新Sid
     */
    public void setInForegroundNt() {
        long onStartNt = System.nanoTime();
        if (mStopNt != INVALID) {
            // Each time is truncated to whole seconds before subtracting: stop 10.9 s, start 41.2
            // s gives 41 - 10 = 31 > 30, a new session; start 40.9 s gives 30, not strictly
            // greater, so no rotation.
            if (TimeUnit.NANOSECONDS.toSeconds(onStartNt) - TimeUnit.NANOSECONDS.toSeconds(mStopNt) > THRESHOLD) {
                updateSidWhenNewSession();
            } else {
                // Clearing the stamp stops a later foreground call without a new background call
                // from reusing an old time.
                mStopNt = INVALID;
            }
        }
    }

    //====================================公共数据save到DB==============================

    /**
     * 生成新的session id，并异步写库、上报新会话事件
     */
    public synchronized void updateSid() {
        LJQTools.i("updateSID before mSessionId:%s", mSessionId);

        // The id is replaced synchronously so getters see it at once; mStopNt is cleared so the
        // same background gap cannot trigger a second rotation.
        mSessionId = String.valueOf(UUID.randomUUID());
        LJQTools.i("updateSID after mSessionId:" + mSessionId);
        mStopNt = INVALID;


        LJThreadPool.post(new Runnable() {
            @Override
            public void run() {
                // The row is written before the upload, so the new-session event runs after the
                // stored sid changes; upload errors are logged and not rethrown on the pool
                // thread.
                updateSidInDB();
                try {
                    LJQUploadUtils.getInstance().uploadNewSessionEvent();
                } catch (Throwable e) {
                    LJQTools.w("updateSid exception:" + e.toString());
                }
            }
        });
        LJQDbUtils.asyncClearOverMaxThresholdData();
    }

    /**
     * sid落数据库
     */
    public synchronized void updateSidInDB() {
        // Re-reads the row; with no row or an empty id nothing is written and the cached bean is
        // left as it was.
        LJQBaseDBBean lJDBCommonData = LJQDbUtils.queryCommonData(mContext);
        if (lJDBCommonData == null || TextUtils.isEmpty(mSessionId)) {
            return;
        }
        // Writes only when the stored sid differs, then replaces the cache with the fresh row.
        if (!mSessionId.equals(lJDBCommonData.sid)) {
            lJDBCommonData.sid = mSessionId;

            ContentValues values = new ContentValues();
            values.put("sid", lJDBCommonData.sid);

            LJQDbUtils.updateCommonData(mContext, values);
        }
        mCommonDataBean = lJDBCommonData;
    }

    /**
     * 新会话时在主进程中更新session id
     */
    public synchronized void updateSidWhenNewSession() {
        // Other processes never rotate; their own mSessionId stays unchanged.
        if (LJQUploadUtils.isMainProcess()) {
            updateSid();
        }
    }
}
