package app.cache2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import dorronor.upload.DorroNorLog;

import rx.Observable;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Caches JSON elements and hands them to a listener once either the maximum count is reached
 * or the time buffer after the first cached item expires.
 */
public class DigCacheManager {

    /**
     * Caching and dumping both run on this single-thread executor, so the list is changed by one
     * worker at a time.
     */
    private Executor executor;
    private HandlerThread cacheThread;
    private Handler cacheHandler;

    private int maxCacheCount;// 达到该条数后回调监听器
    private int timeCheckBuffer;// 首条数据缓存后等待的毫秒数
    private List<JsonElement> cachedItems = new CopyOnWriteArrayList<>();
    private CacheFlushListener flushListener;

    /**
     * maxCount above 100 becomes 100 and below 0 becomes 20; timeBuffer is capped at 60000 ms and
     * below 0 becomes 2000. Zero passes through, so a count of 0 flushes on every batch.
     */
    public DigCacheManager(int maxCount, int timeBuffer, CacheFlushListener flushListener) {
        if(maxCount > 100) {
            this.maxCacheCount = 100;
        } else if(maxCount < 0) {
            this.maxCacheCount = 20;
        } else {
            this.maxCacheCount = maxCount;
        }

        if(timeBuffer > 1000 * 60) {
            this.timeCheckBuffer = 1000 * 60;
        } else if(timeBuffer < 0) {
            this.timeCheckBuffer = 2000;
        } else {
            this.timeCheckBuffer = timeBuffer;
        }

        DorroNorLog.debug("DorroNorCacheManager", "mMaxCacheCount:" + this.maxCacheCount + ";mTimeCheckBuffer:" + this.timeCheckBuffer);

        this.flushListener = flushListener;
        initThreads();
    }

    /**
     * Dumps all cached data on the executor once the time buffer has expired.
     */
    private void scheduleExpiryDump() {
        Observable.just("")
                .subscribeOn(Schedulers.from(executor))
                .toSingle()
                .subscribe(new SingleSubscriber<String>() {
                    @Override
                    public void onSuccess(String value) {
                        DorroNorLog.debug("DorroNorCacheManager", "reach expire time,dump all cached data.");
                        // Runs on the executor, so it is ordered after any pending cacheData work.
                        dumpAllCachedData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        DorroNorLog.debug("DorroNorCacheManager", "cacheTimeOut onError:" + e.toString());
                    }
                });
    }

    /**
     * Hands all cached items to the listener and clears the cache.
     */
    private void dumpAllCachedData() {
        DorroNorLog.debug("DorroNorCacheManager", "dumpAllCachedData >> size:" + cachedItems.size());

        if(flushListener != null) {
            // The listener gets the live list, which is cleared right after; it must copy the
            // items if it keeps them past the callback.
            flushListener.onCacheFlush(cachedItems);
        }

        cachedItems.clear();
    }

    /**
     * Creates the single worker executor and the handler thread used for the expiry timer.
     */
    private void initThreads() {
        // A single worker keeps caching and dumping serial.
        executor = Executors.newSingleThreadExecutor();

        // The handler thread schedules the expiry dump.

        cacheThread = new HandlerThread("Slowway-Cache-Thread");
        cacheThread.start();

        // Message 1 marks the pending expiry; handling it moves the dump onto the executor.
        cacheHandler = new Handler(cacheThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                cacheHandler.removeMessages(1);
                scheduleExpiryDump();
            }
        };
    }

    /*
     * Parses the data as a JSON array and caches its elements. The expiry timer starts with the
     * first cached item; reaching the maximum count dumps the cache immediately.
     */
    public void cacheData(String data) {
        if(TextUtils.isEmpty(data)) {
            return;
        }

        Observable
                .just(data)
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String input) {
                        JsonArray jsonArray;
                        try {
                            jsonArray = new JsonParser().parse(input).getAsJsonArray();
                            if(jsonArray.size() == 0) {
                                return false;
                            }
                        } catch(Throwable t) {
                            DorroNorLog.warn("DorroNorCacheManager", "cacheData e:" + t);
                            return false;
                        }

                        // Size before adding decides whether this batch is the first since the
                        // last dump.
                        int headSize = cachedItems.size();

                        for(JsonElement item : jsonArray) {
                            if(item != null) {
                                cachedItems.add(item);
                            }
                        }

                        if(headSize == 0) {
                            // The timer is armed only for the first batch, so items wait at most
                            // timeCheckBuffer after the earliest one.
                            cacheHandler.sendEmptyMessageDelayed(1, timeCheckBuffer);
                        }


                        // Returning true lets the item through to onNext, which performs the
                        // count-triggered dump.
                        return cachedItems.size() >= maxCacheCount;
                    }
                })
                .subscribeOn(Schedulers.from(executor))
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(String s) {
                        // Without braces, only the timer removal is conditional; the log and dump
                        // always run.
                        if(cachedItems.size() >= maxCacheCount)
                            cacheHandler.removeMessages(1);
                        DorroNorLog.debug("DorroNorCacheManager", "reach max count,dump all cached data.");
                        dumpAllCachedData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        DorroNorLog.debug("DorroNorCacheManager", "cacheData cache e:" + e.toString());
                    }
                });
    }
}
