/*
 * Caches tracking events locally and uploads them later instead of posting each one at once. The
 * constructor wires shared singletons: it initialises the delayed-send manager and DbCache, and,
 * when needUploadData is true, the upload-event manager, registering this client as its callback.
 * storeData stamps the upload policy on each DataWrapper, fills in missing network and user fields
 * for policies 1 and 3, and hands the wrapper to DbCache. sendData schedules a delayed send, and
 * each upload-event callback passes the policy and upload API to DigUtils.uploadDatafromDB. Both
 * public entry points only log and return while the inherited init flag is false.
 */
package com.cydetec.common.dig;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cydetec.common.dig.sensors.MySensorsDataAPI;
import com.cydetec.common.utils.ContextHolder;
import com.cydetec.common.utils.base.NetworkUtil;
import java.util.Objects;

import vellebex.VelleBexUtil;

import java.util.List;

import okhttp3.Interceptor;

public class DigHomeSendApiClient extends DigApiClient implements UpLoadEventManager.UpLoadEventCallback {
  private static final String TAG = "DigHomeSendApiClient";
  //定义默认上传时间为10秒
  private long mDelayedTime = 10000;

  private boolean mUpLoadDataFlag;
  /**
   * Derived once from the server type in the constructor, then copied onto every stored
   * DataWrapper and used again for each upload.
   */
  private int mUploadPolicy;
  private Context mContext;

  public DigHomeSendApiClient(Context context, List<Interceptor> interceptors, DigConfig config) {
    // Delegates with needUploadData true, so this instance registers for upload events.
    this(context, interceptors,config, true);
  }

  //needUploadData为false时不注册上传事件回调
  public DigHomeSendApiClient(Context context, List<Interceptor> interceptors, DigConfig config,
              boolean needUploadData) {
    super(interceptors,config);
    // Fails with NullPointerException before any manager or cache below is initialised.
    Objects.requireNonNull(context);
    // Keeps an application-level context so the long-lived singletons it is passed to do not hold
    // on to an Activity.
    if (context instanceof Application) {
      mContext = context;
    } else {
      mContext = context.getApplicationContext();
    }
    mUploadPolicy = DigUtils.getUploadPolicyByServerType(config.getServerType());
    this.mUpLoadDataFlag = needUploadData;
    // These are process-wide singletons, so each new client re-initialises the same shared
    // managers with its own interceptors and config.
    HomeDelayedSendEventManager.getInstance().init(interceptors, config);
    DbCache.getInstance().init(mContext);
    if(mUpLoadDataFlag){
      UpLoadEventManager.getInstance().init(mContext);
      // After this, every upload event triggers onUpLoadEvent and so sendDataInternal.
      UpLoadEventManager.getInstance().registerEventCallBack(this);
    }
    VelleBexUtil.logOnline(1,3,"lib_dig","DigHomeSendApiClient Instantiation success");
  }

  @Override public void sendData() {
    if (!init) {
      Log.e(TAG, "DigHomeSendApiClient has not been initialized");
      return;
    }
    HomeDelayedSendEventManager.getInstance().delayedSend(mDelayedTime);
  }

  @Override public void storeData(DataWrapper dataWrapper) {
    if (!init) {
      Log.e(TAG, "DigHomeSendApiClient has not been initialized");
      return;
    }
    // Stamped before caching so the stored rows carry the policy they were recorded under.
    dataWrapper.mUpLoadPolicy = mUploadPolicy;
    // Only policies 1 and 3 get missing fields filled in. Any other policy caches the items
    // exactly as given.
    if(mUploadPolicy == 1
            || mUploadPolicy == 3){
      Context context = ContextHolder.appContext();
      // mPrivateData must be non-null here, since the loop dereferences it directly.
      for(DigPostItemData item : dataWrapper.mPrivateData){
        // Only empty fields are filled, so values the caller already set are kept.
        if (TextUtils.isEmpty(item.getNetProvider())) {
          String netProvider = DigUtils.getNetworkProvider(context);
          item.setNetProvider(netProvider);
        }
        //判断wifi
        if(TextUtils.isEmpty(item.getIsWifi())) {
          // A connection type of 1 gives "1"; any other value, including no connection, gives "0".
          item.setIsWifi(NetworkUtil.getConnectionType(context) == 1 ? "1" : "0");
        }
        //判断用户id，优先使用登录id
        if(TextUtils.isEmpty(item.getDistinctId())){
          // The login id wins. The distinct id from MySensorsDataAPI is used only when the login
          // id is null or empty.
          String distinctId = MySensorsDataAPI.getInstance().getLoginId();
          if(TextUtils.isEmpty(distinctId)){
            distinctId = MySensorsDataAPI.getInstance().getDistinctId();
          }
          item.setDistinctId(distinctId);
        }
      }
    }
    //缓存数据
    DbCache.getInstance().saveAllData(dataWrapper);
  }

  private void sendDataInternal() {
    DigUtils.uploadDatafromDB(mUploadPolicy,mUploadApi,true);
  }

  @Override public void onUpLoadEvent() {
    //事件触发回调，执行上传逻辑
    sendDataInternal();
  }

}
