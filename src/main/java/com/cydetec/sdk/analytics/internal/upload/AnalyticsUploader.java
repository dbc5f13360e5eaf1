/*
 * Uploads stored analytics events in batches and removes them from the database once each batch
 * succeeds. handleActionUploadAnalyticsData reads the stored events and slices them into 300-event
 * sublists with prepareUploadData. Each batch goes through mUploadClient with this object as
 * callback, and the loop blocks on a one-shot latch until success or error counts it down. success
 * advances mCurrentUploadedIndex and the loop then deletes that batch; the first error stops the
 * loop, leaving that batch and the rest stored. A static lock allows one run at a time across all
 * instances, and the result is true unless the latest run saw an error.
 */
package com.cydetec.sdk.analytics.internal.upload;

import com.cydetec.common.dig.DigApiClient;
import com.cydetec.common.dig.DigCallBack;
import com.cydetec.common.dig.DigParams;
import com.cydetec.common.dig.DigPostItemData;
import com.cydetec.common.dig.DigTimelyApiClient;
import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.AnalyticsSdk;
import com.cydetec.sdk.analytics.dependency.AnalyticsSdkDependency;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.cydetec.sdk.analytics.internal.storage.db.AnalyticsDb;
import com.cydetec.sdk.analytics.internal.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;

import sampling.SampleInfoCallback;

/**
 * 埋点数据上传类
 */
public class AnalyticsUploader implements DigCallBack {
    private static final String TAG = "AnalyticsUploader";
    /**
     * 单次上传的大小
     */
    private static final int BATCH_UPLOAD_SIZE = 300;

    /**
     * Because the lock is static, the one-run-at-a-time rule holds across every AnalyticsUploader
     * instance.
     */
    private static final ReentrantLock mUpLoaderLock = new ReentrantLock();


    /**
     * 用于 {@link AnalyticsEventBean} 的排序
     */
    private static Comparator<AnalyticsEventBean> sDbBeanComparator = new Comparator<AnalyticsEventBean>() {
        // Orders events by ascending mTimestamp through compareLong.
        @Override
        public int compare(AnalyticsEventBean lhs, AnalyticsEventBean rhs) {
            return compareLong(lhs.mTimestamp, rhs.mTimestamp);
        }
    };

    /**
     * 当前已上传index
     */
    private int mCurrentUploadedIndex = 0;
    /**
     * 一次上传总大小
     */
    private int mTotalSize;
    /**
     * 待上传的数据
     */
    private List<AnalyticsEventBean> mTotalUploadList;
    /**
     * 本次上传的数据
     */
    private List<AnalyticsEventBean> mUploadList;


    /**
     * Reset to false at the start of each run and set by error. It survives between runs, so early
     * returns report the last run's outcome.
     */
    private boolean mUploadFailed = false;

    /**
     * 通过CountDownLatch同步上传的结果
     */
    private CountDownLatch mCountDownLatch;
    /**
     * True only while the batch loop runs.
     */
    private boolean mIsUploading = false;

    private final DigApiClient mUploadClient;


    public AnalyticsUploader() {
        // The SDK interceptor, when present, is passed as a one-element list; otherwise null is
        // passed.
        mUploadClient = new DigTimelyApiClient(AnalyticsSdk.getInterceptor() == null ? null
                : Collections.singletonList(AnalyticsSdk.getInterceptor()), new DigConfigImpl());
    }

    /**
     * 仅仅在上传成功后调用成功 ，失败不调用
     */
    private void deleteUploadedDataFromDb() {
        if (mUploadList != null && !mUploadList.isEmpty()) {
            int size = mUploadList.size();
            AnalyticsEventBean last = mUploadList.get(size - 1);
            int deleteCount;
            // Only the last element's id is checked; when it is positive, every row in the batch
            // is deleted by its id.
            if (last.id > 0) {
                long[] ids = new long[size];
                int index = 0;
                for (AnalyticsEventBean bean : mUploadList) {
                    ids[index] = bean.id;
                    index++;
                }
                deleteCount = AnalyticsDb.getInstance().deleteEventsByIds(ids);
                if (LJAnalyticsLog.LOG) {
                    LJAnalyticsLog.d(TAG, "deleteUploadedDataFromDb delete %d events which ids in %s", deleteCount,
                            Arrays.toString(ids));
                }
            } else {
                // Otherwise rows are deleted by the timestamp span from the first to the last
                // element, with the bounds swapped when reversed: first 1000 and last 900 become
                // (900, 1000).
                long from = mUploadList.get(0).mTimestamp;
                long to = last.mTimestamp;

                if (to < from) {
                    deleteCount = AnalyticsDb.getInstance().deleteEventsByTimestamp(to, from);
                } else {
                    deleteCount = AnalyticsDb.getInstance().deleteEventsByTimestamp(from, to);
                }
                if (LJAnalyticsLog.LOG) {
                    LJAnalyticsLog.d(TAG, "deleteUploadedDataFromDb delete %d events which timestamp in [%d,%d]",
                            deleteCount, from, to);
                }

            }

        }
    }


    /**
     * 用于 服务端上传解析 构造序列化对象
     */
    private static List<DigPostItemData> getDigPostItemData(List<AnalyticsEventBean> realList) {
        List<DigPostItemData> analyticsUpLoadPostBeans = new ArrayList<>();
        for (AnalyticsEventBean analyticsDbBean : realList) {
            DigPostItemData analyticsUpLoadPostBean = new DigPostItemData();
            analyticsUpLoadPostBean.setUcid(analyticsDbBean.mUcid);
            analyticsUpLoadPostBean.setProductId(analyticsDbBean.mProductId);
            analyticsUpLoadPostBean.setSsid(analyticsDbBean.mSsid);
            analyticsUpLoadPostBean.setCityId(analyticsDbBean.mCityId);
            analyticsUpLoadPostBean.setAppVersion(analyticsDbBean.mAppVersion);
            analyticsUpLoadPostBean.setSdkVersion(analyticsDbBean.mSdkVersion);
            analyticsUpLoadPostBean.setUiCode(analyticsDbBean.mUiCode);
            analyticsUpLoadPostBean.setClassName(analyticsDbBean.mPageClassName);
            analyticsUpLoadPostBean.setRefer(analyticsDbBean.mRefererUiCode);
            analyticsUpLoadPostBean.setRefererClassName(analyticsDbBean.mRefererClassName);
            analyticsUpLoadPostBean.setEventId(analyticsDbBean.mEventId);
            analyticsUpLoadPostBean.event = analyticsDbBean.mEventName;
            // Numeric timestamp, latitude and longitude are sent as decimal strings.
            analyticsUpLoadPostBean.setTime(String.valueOf(analyticsDbBean.mTimestamp));
            analyticsUpLoadPostBean.setLatitude(String.valueOf(analyticsDbBean.mLatitude));
            analyticsUpLoadPostBean.setLongitude(String.valueOf(analyticsDbBean.mLongitude));
            analyticsUpLoadPostBean.setNet(analyticsDbBean.mNetworkType);
            analyticsUpLoadPostBean.setIsWifi(analyticsDbBean.mIsWifi);
            analyticsUpLoadPostBean.setDistinctId(analyticsDbBean.mDistinctId);
            analyticsUpLoadPostBean.setNetProvider(analyticsDbBean.mNetworkProvider);
            analyticsUpLoadPostBean.setAction(analyticsDbBean.mEventData);
            analyticsUpLoadPostBeans.add(analyticsUpLoadPostBean);
        }
        return analyticsUpLoadPostBeans;
    }


    /**
     * 获取待上传的数据
     */
    private static List<AnalyticsEventBean> getUploadData(){
        // Passes 0 as the lower bound.
        return  AnalyticsDb.getInstance().queryEventsSince(0L);
    }

    /**
     * 准备下一批待上传的数据，没有更多数据时返回false
     */
    private boolean prepareUploadData() {
        boolean more = false;
        // With 650 events, the batches cover [0,300), [300,600) and [600,650); once the index
        // reaches 650 this returns false. Each batch is a subList view of mTotalUploadList.
        if (mCurrentUploadedIndex < mTotalSize) {
            int nextWindow = BATCH_UPLOAD_SIZE + mCurrentUploadedIndex;
            int maxRange = Math.min(mTotalSize, nextWindow);
            mUploadList = mTotalUploadList.subList(mCurrentUploadedIndex, maxRange);
            more = true;
            // A fresh latch is made per batch; its count of one lets a single callback release the
            // waiting loop.
            mCountDownLatch = new CountDownLatch(1);
        }

        return more;
    }

    // 暴露给外部的 事件上传API
    public boolean handleActionUploadAnalyticsData() {
        // With sampling disabled, nothing is uploaded and the previous result is returned.
        if (!SampleInfoCallback.enabled) {
            return !mUploadFailed;
        }
        // tryLock does not wait, so a concurrent call returns the previous result at once instead
        // of starting a second run.
        if (!mUpLoaderLock.tryLock()) {
            LJAnalyticsLog.d(TAG, "not get upLoaderLock, return.");
            return !mUploadFailed;
        }
        try {
            mTotalUploadList = getUploadData();
            if (CollectionUtil.isEmpty(mTotalUploadList)) {
                LJAnalyticsLog.d(TAG, "no data to upload, return.");
                // Having nothing stored counts as success.
                return true;
            }
            mCurrentUploadedIndex = 0;
            mTotalSize = mTotalUploadList.size();

            AnalyticsSdkDependency dependency = AnalyticsSdk.getDependency();

            // Request parameters are built once from the SDK dependency and reused for every
            // batch.
            DigParams params = new DigParams();
            params.setChannel(dependency.getChannel());
            params.setPkgName(DeviceUtils.getPackageName());
            params.setSsid(dependency.getSsid());
            params.setToken(dependency.getToken());
            params.setUdid(dependency.getUdid());
            params.setUserAgent(dependency.getUserAgent());
            params.setUuid(dependency.getUuid());

            mIsUploading = true;
            mUploadFailed = false;

            // Stops at the first failed batch; because error does not advance the index, that
            // batch stays in the database.
            while (!mUploadFailed && prepareUploadData()) {
                List<DigPostItemData> list = getDigPostItemData(mUploadList);
                mUploadClient.postMethod(list, this, params);
                // 阻塞等待本次请求的结果
                try {
                    // Released by success or error below, so batches are sent in order with one
                    // request in flight.
                    mCountDownLatch.await();
                } catch (InterruptedException e) {
                    if (LJAnalyticsLog.LOG) {
                        LJAnalyticsLog.e(TAG, "interrupted while wait for upload finish", e);
                    }
                    mIsUploading = false;
                    // An interrupt abandons the remaining batches and reports failure; the finally
                    // block still releases the lock.
                    return false;
                }
                if (!mUploadFailed) {
                    deleteUploadedDataFromDb();
                }
            }
            mIsUploading = false;
            LJAnalyticsLog.i(TAG, "upload mTotalSize = " + mTotalSize + ";" +
                    "result: " + (mUploadFailed ? "failed !" : "successful !"));

        } catch (Throwable e) {
            // Any other exception ends the run; the returned result then reflects mUploadFailed as
            // it stands.
            if (LJAnalyticsLog.LOG) {
                LJAnalyticsLog.w(TAG, "handleActionUploadAnalyticsData e:" + e);
            }
        } finally {
            mUpLoaderLock.unlock();
        }
        return !mUploadFailed;
    }

    private static int compareLong(long lhs, long rhs) {
        // For example, (5, 9) gives -1, (9, 9) gives 0, and (9, 5) gives 1.
        return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
    }

    /*==================================DigCallBack===============================================*/
    @Override
    public void success() {
        LJAnalyticsLog.d(TAG, "uploaded, from %d, total: %d", mCurrentUploadedIndex, mTotalSize);
        // Advances by the size of the batch just sent, so the next prepareUploadData starts right
        // after it.
        mCurrentUploadedIndex += mUploadList.size();
        mCountDownLatch.countDown();
    }

    @Override
    public void error(Throwable e) {
        // Set before countDown so the waiting loop sees the failure once await returns.
        mUploadFailed = true;
        if (LJAnalyticsLog.LOG) {
            LJAnalyticsLog.e(TAG, String.format(Locale.ROOT, "upload failed, from %d, total: %d",
                    mCurrentUploadedIndex, mTotalSize), e);
        }
        mCountDownLatch.countDown();
    }

    public boolean isUploading() {
        return mIsUploading;
    }



}
