/*
 * Uploads one DataWrapper immediately without caching it. storeData only keeps the wrapper in a
 * field, so it must be called before sendData, and a second storeData replaces the first. sendData
 * posts the wrapper on DigThreadPool's scheduler and delivers success or error to the wrapper's
 * callback on the Android main thread.
 */
package com.cydetec.common.dig;

import android.util.Log;

import vellebex.VelleBexUtil;

import java.util.List;

import okhttp3.Interceptor;

import rx.Observable;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 实时上传，不进行缓存
 *
 */
public class DigTimelyApiClient extends DigApiClient {
  private String TAG = DigTimelyApiClient.class.getSimpleName();
  private DataWrapper mDataWrapper;

  public DigTimelyApiClient(List<Interceptor> interceptors, DigConfig config) {
    super(interceptors, config);
    VelleBexUtil.logOnline(1,3,"lib_dig","DigTimelyApiClient Instantiation success");
  }

  @Override
  void sendData() {
    if (!init) {
      Log.e(TAG, "DigTimelyApiClient has not been initialized");
      return;
    }

    // Captures the current wrapper when sendData is called, so a later storeData does not affect
    // this upload.
    Observable.just(mDataWrapper)
        .filter(new Func1<DataWrapper, Boolean>() {
          @Override public Boolean call(DataWrapper data) {
            // A wrapper missing either part is dropped. toSingle then errors with
            // NoSuchElementException, which onError ignores, so no callback fires.
            return data != null && data.mPublicData != null && data.mPrivateData != null;
          }
        })
        .concatMap(new Func1<DataWrapper, Observable<DataWrapper>>() {
          @Override public Observable<DataWrapper> call(final DataWrapper dataWrapper) {
            try {
              // Blocks the pool thread until the post completes. Any failure is rethrown as a
              // DataErrorWrapper so the wrapper's callback can be reached.
              mUploadApi.postUploadEvent(dataWrapper.mPublicData, dataWrapper.mPrivateData).toBlocking().last();
            } catch (Throwable e) {
              return Observable.error(new DataErrorWrapper(dataWrapper));
            }
            return Observable.just(dataWrapper);
          }
        })
        .subscribeOn(DigThreadPool.INT().getScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .toSingle()
        .subscribe(new SingleSubscriber<DataWrapper>() {
          @Override public void onError(Throwable error) {
            // Only errors carrying a wrapper reach a callback; any other error is silently
            // ignored.
            if (error instanceof DataErrorWrapper) {
              DataErrorWrapper dataErrorWrapper = (DataErrorWrapper) error;
              if (dataErrorWrapper.mDataWrapper.mCallBack != null) {
                dataErrorWrapper.mDataWrapper.mCallBack.error(error);
              }
            }
          }

          @Override public void onSuccess(DataWrapper dataWrapper) {
            DigCallBack digCallBack = dataWrapper.mCallBack;
            if (digCallBack != null) {
              digCallBack.success();
            }
          }
        });
  }

  @Override
  void storeData(DataWrapper dataWrapper) {
    mDataWrapper = dataWrapper;
  }

  /**
   * Throwable used only to carry the failed wrapper through Rx's error channel to onError.
   */
  private static class DataErrorWrapper extends Throwable {
    private DataWrapper mDataWrapper;

    protected DataErrorWrapper(DataWrapper dataWrapper) {
      this.mDataWrapper = dataWrapper;
    }
  }
}
