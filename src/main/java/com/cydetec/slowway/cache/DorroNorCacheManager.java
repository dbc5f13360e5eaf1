/*
 * Buffers event elements and flushes them to a callback when the count threshold is reached or a
 * timer expires. The timer starts when the buffer goes from empty to non-empty. Parsing, appending
 * and flushing run on one single-thread executor. The timer fires on its own HandlerThread and
 * only schedules a flush back onto that executor, so appends and clears never overlap. cacheData
 * parses, appends, starts the timer and flushes at the count. dumpAllCachedData hands the live
 * list to the callback and then clears it.
 */
package com.cydetec.slowway.cache;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.cydetec.slowway.DorroNorLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 数据缓存管理
 */

public class DorroNorCacheManager {
    private static final String TAG = "DorroNorCacheManager";

    private static final int TIMER_MESSAGE_ID = 1;


    /**
     * Upper bounds applied to the constructor arguments; the expiry is in milliseconds.
     */
    public static final int MAX_CACHE_COUNT = 100;
    public static final int MAX_EXPIRE_TIME = 60*1000;
    private static final int DEFAULT_MAX_CACHE_COUNT = 20;//超过20个上报，当使用 cacheThenUploadData 上报的时候有效
    private static final int DEFAULT_TIME_CHECK_BUFFER = 2*1000;//缓存从空变为非空后 2 秒上报


    private int mMaxCacheCount;
    private int mTimeCheckBuffer;

    /**
     * A copy-on-write list, so iterating it, as the callback does, works on a stable snapshot.
     */
    private List<JsonElement> mCacheBuffer = new CopyOnWriteArrayList<>();
    private Executor mWriteExecutor;//所有的缓存的写操作都是在单线程中进行，防止线程安全问题


    private HandlerThread mHandlerThread;
    private Handler mTimerHandler;

    private DorroNorCacheCallBack mCacheCallBack;

    /**
     * Clamping examples: maxCacheCount 150 becomes 100 and -1 becomes 20. expireTime 90000 becomes
     * 60000 and -5 becomes 2000. A value of 0 is kept, so a count of 0 flushes every accepted
     * batch at once.
     */
    public DorroNorCacheManager(int maxCacheCount,int expireTime,DorroNorCacheCallBack callBack){
        //实时判断缓存的数量以及时间，若超过设定值，则回调出去，统一处理
        if(maxCacheCount > MAX_CACHE_COUNT){
            mMaxCacheCount = MAX_CACHE_COUNT;
        }else if(maxCacheCount < 0){
            mMaxCacheCount = DEFAULT_MAX_CACHE_COUNT;
        }else{
            mMaxCacheCount = maxCacheCount;
        }

        if(expireTime > MAX_EXPIRE_TIME){
            mTimeCheckBuffer = MAX_EXPIRE_TIME;
        }else if(expireTime < 0){
            mTimeCheckBuffer = DEFAULT_TIME_CHECK_BUFFER;
        }else{
            mTimeCheckBuffer = expireTime;
        }


        DorroNorLog.d(TAG,"mMaxCacheCount:" + mMaxCacheCount + ";mTimeCheckBuffer:" + mTimeCheckBuffer);

        mCacheCallBack = callBack;

        init();
    }

    private void init(){
        mWriteExecutor = Executors.newSingleThreadExecutor();
        mHandlerThread = new HandlerThread("Slowway-Cache-Thread");
        mHandlerThread.start();
        // Only one message id is used; pending duplicates are removed before the flush is
        // scheduled.
        mTimerHandler = new Handler(mHandlerThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                mTimerHandler.removeMessages(TIMER_MESSAGE_ID);
                cacheTimeOut();
            }
        };
    }

    public void cacheData(final String JsonArray){
        if(TextUtils.isEmpty(JsonArray)){
            return;
        }
        // subscribeOn makes the filter and onNext run on the write executor, because no observeOn
        // follows.
        Observable.just(JsonArray)
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        JsonArray jsonArray;
                        try{
                            // Invalid JSON, non-array values and empty arrays are logged or just
                            // filtered out, and nothing is appended.
                            jsonArray = new JsonParser().parse(s).getAsJsonArray();
                            if(jsonArray.size() == 0){
                                return false;
                            }
                        }catch(Throwable e){
                            DorroNorLog.w(TAG,"cacheData e:" + e);
                            return false;
                        }
                        // The size before appending shows whether the buffer was empty. Example
                        // with max 20: the buffer holds 15 and 8 items arrive, giving 23 >= 20.
                        // All 23 are flushed, so a flush is not capped at the maximum.
                        int currentCount = mCacheBuffer.size();
                        for(JsonElement item:jsonArray){
                            if(item != null){
                                mCacheBuffer.add(item);
                            }
                        }
                        // With a 2000 ms buffer, items added at 0 s and 1.5 s both flush at 2 s,
                        // because the second add does not restart the timer.
                        if(currentCount == 0){
                            //说明原来缓存中没有数据，数据是从0到多，恢复计时
                            mTimerHandler.sendEmptyMessageDelayed(TIMER_MESSAGE_ID,mTimeCheckBuffer);
                        }

                        //如果达到最大的缓存数量，则上报数据
                        return mCacheBuffer.size() >= mMaxCacheCount;
                    }
                })
                .subscribeOn(Schedulers.from(mWriteExecutor))
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DorroNorLog.d(TAG,"cacheData cache e:" + e.toString());
                    }

                    // onNext runs only when the filter returned true, so the check below always
                    // holds here and the pending timer is always cancelled.
                    @Override
                    public void onNext(String s) {
                        //走到这说明达到要上报的数据数量，这里应该移除延时上报
                        if(mCacheBuffer.size() >= mMaxCacheCount){
                            mTimerHandler.removeMessages(TIMER_MESSAGE_ID);
                        }

                        DorroNorLog.d(TAG,"reach max count,dump all cached data.");
                        //分发数据
                        dumpAllCachedData();
                    }
                });
    }

    /**
     * The callback receives the list itself, not a copy, and it must finish reading before the
     * clear below. All calls run on the write executor, so nothing is appended in between.
     */
    private void dumpAllCachedData() {
        DorroNorLog.d(TAG,"dumpAllCachedData >> size:" + mCacheBuffer.size());

        if(mCacheCallBack != null){
            mCacheCallBack.onReadyProcessCache(mCacheBuffer);
        }

        mCacheBuffer.clear();
    }



    /**
     * Moves the timed flush onto the write executor so it cannot interleave with an append. If the
     * buffer is empty, the callback gets an empty list, which the client ignores.
     */
    private void cacheTimeOut() {
        Observable.just("")
                .subscribeOn(Schedulers.from(mWriteExecutor))
                .toSingle()
                .subscribe(new SingleSubscriber<String>() {
                    @Override
                    public void onSuccess(String s) {
                        DorroNorLog.d(TAG,"reach expire time,dump all cached data.");
                        //分发数据
                        dumpAllCachedData();
                    }

                    @Override
                    public void onError(Throwable error) {
                        DorroNorLog.d(TAG,"cacheTimeOut onError:" + error.toString());
                    }
                });
    }
}
