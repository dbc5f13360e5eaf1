/*
 * Holds the native handlers that the router calls. Each public static method is registered by its
 * @Route annotation under one or more URIs, most of them from MethodRouterUri. The handlers read
 * and update account state through the AccountManager singleton, and read flags from
 * PreferenceHelper, ApiConfig and LoginManager. Results come back as strings (JSON, "1"/"2" flags,
 * sizes, a URL) or an int, while void handlers act only by side effect. getLocation answers later,
 * by posting to OneNotification under "PostCityNameFromLocation" instead of returning a value.
 */
package com.cydetec.zhidao.flutter;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.torneza.ljpermission.PermissionSettingUtil;
import com.ke.flutter.one_notification.OneNotification;
import com.cydetec.router2.Router;
import com.cydetec.router2.annotation.Param;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.base.util.GsonUtil;
import com.cydetec.zhidao.base.util.NetworkUtil2;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.bean.account.LoginUserInfo;
import com.cydetec.zhidao.bean.discovery.LocationToFlutterInfo;

import app.account.AccountManager;
import app.base2.AppGlobals;
import app.net.ApiConfig;
import app.permission.PermissionHelper;
import app.share.FileUtils2;
import share.LocationUtils;
import app.share.LoginManager;
import app.share.PreferenceHelper;

import app.image2.ImageLoader2;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteFunction {


  /*
   * 获取用户信息
   */
  @Route(value = "zhidao://app/info/getUserInfo", desc = "贝经院-RouteFunction-getUserInfo")
  public static String getUserInfo() {
    // These defaults let a caller with no login info or user still get well-formed JSON, with
    // empty strings and isSetPassword false.
    String avatar = "";
    String nickname = "";
    String phoneNumber = "";
    boolean isSetPassword = false;
    String ucid = "";
    LoginInfo token = AccountManager.getInstance2().getLoginInfo();
    if (token != null) {
      LoginUserInfo user = token.getUser();
      if (user != null) {
        avatar = user.getAvatar();
        nickname = user.getShowName();
        isSetPassword = user.isPasswordSetted();
        ucid = String.valueOf(user.getId());
        phoneNumber = user.getMobile();
      }
    }
    // With no login the result is
    // {"avatar":"","nickname":"","phoneNumber":"","isSetPassword":false,"ucId":""}. The key is
    // spelled "ucId", and the numeric user id is sent as a string.
    JSONObject userInfo = new JSONObject();
    try {
      userInfo.put("avatar", avatar);
      userInfo.put("nickname", nickname);
      userInfo.put("phoneNumber", phoneNumber);
      userInfo.put("isSetPassword", isSetPassword);
      userInfo.put("ucId", ucid);
      return userInfo.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // Reached only when a put throws JSONException, so the caller sees an empty string instead of
    // JSON.
    return "";
  }

  /**
   * 检测是否有新版本
   */
  @SuppressWarnings("Duplicates")
  @Route(value = MethodRouterUri.FIND_NEW_VERSION, desc = "贝经院-RouteFunction-findNewVersion")
  public static String findNewVersion() {
    PreferenceHelper sp = PreferenceHelper.getInstance();
    // The flag defaults to false when it is absent. When it is true the fixed label is returned,
    // otherwise "v" followed by AppGlobals.getUserToken().
    boolean findNewVersion = sp.getBoolean("find_new_version", false);
    if (findNewVersion) {
      return "新版本";
    } else {
      return "v" + AppGlobals.getUserToken();
    }
  }

  @Route(value = MethodRouterUri.GET_NEW_VERSION, desc = "贝经院-RouteFunction-getNewVersion")
  public static void getNewVersion() {

  }


  @Route(value = MethodRouterUri.GET_VERSION_INFO, desc = "贝经院-RouteFunction-getVersionInfo")
  public static String getVersionInfo() {
    // Returns the same value findNewVersion uses, without the "v" prefix.
    return AppGlobals.getUserToken();
  }

  @Route(value = MethodRouterUri.GET_LOCATION, desc = "获取位置信息")
  public static void getLocation() {
    // Both coarse and fine location must be granted. Otherwise status "0" with an empty city is
    // posted at once and no location request is made.
    boolean result = grandPermissionLocation();
    if (result) {
      try {
        // A new client is made on each call. Its listener unregisters itself and stops the client
        // on the first callback, so each successful request posts once.
        final LocationClient mLocationClient = new LocationClient(AppGlobals.getContext());
        LocationUtils.requestLocation(mLocationClient, new BDAbstractLocationListener() {
          @Override
          public void onReceiveLocation(BDLocation bdLocation) {
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
            // The value sent is the city name from getCity(). A null location still posts status
            // "1", but with an empty city.
            String cityCode = bdLocation != null ? bdLocation.getCity() : "";
            OneNotification.post("PostCityNameFromLocation",
                GsonUtil.toJson(new LocationToFlutterInfo("1", cityCode)));
          }
        });
      } catch (Exception e) {
        // If creating or starting the client throws, the failure is posted as status "1" with an
        // empty city rather than left unanswered.
        OneNotification.post("PostCityNameFromLocation",
            GsonUtil.toJson(new LocationToFlutterInfo("1", "")));
      }
    } else {
      OneNotification.post("PostCityNameFromLocation",
          GsonUtil.toJson(new LocationToFlutterInfo("0", "")));
    }
  }

  @Route(value = MethodRouterUri.GET_SELECTED_CITY, desc = "贝经院-RouteFunction-获取当前城市")
  public static String getSelectedCity() {
    return AccountManager.getInstance2().getCityName2();
  }


  @Route(value = MethodRouterUri.GET_LOGIN_STATUS, desc = "贝经院-RouteFunction-getLoginStatus")
  public static String getLoginStatus() {
    // "1" means logged in and "2" means not logged in, the same encoding isLjBinding uses.
    return LoginManager.getInstance().isLoggedIn() ? "1" : "2";
  }

  @Route(value = MethodRouterUri.UPDATE_USER_AVATAR, desc = "贝经院-RouteFunction-updateUserAvatar")
  public static void updateUserAvatar(@Param(value = "bundle", desc = "bundle") Bundle bundle) {
    // A null bundle, or a missing or empty "avatar" entry, leaves the account unchanged, so only
    // non-empty values are written.
    if (bundle != null) {
      final String avatar = bundle.getString("avatar");
      if (!TextUtils.isEmpty(avatar)) {
        AccountManager.getInstance2().setAvatar(avatar);
      }
    }
  }

  @Route(value = MethodRouterUri.UPDATE_USER_NICKNAME, desc = "贝经院-RouteFunction-updateUserNickname")
  public static void updateUserNickname(
      @Param(value = "bundle", desc = "bundle") Bundle bundle) {
    // Same guards as updateUserAvatar, applied to the "nickname" key and written through
    // setShowName.
    if (bundle != null) {
      final String nickName = bundle.getString("nickname");
      if (!TextUtils.isEmpty(nickName)) {
        AccountManager.getInstance2().setShowName(nickName);
      }
    }
  }

  @Route(value = MethodRouterUri.IS_LJ_BINDING, desc = "贝经院-RouteFunction-isLjBinding")
  public static String isLjBinding() {
    return AccountManager.getInstance2().getLoginInfo().getUser().isLjBinding() ? "1" : "2";
  }

  @Route(value = MethodRouterUri.IS_TEST_ENVIRONMENT, desc = "贝经院-RouteFunction-api isTestEnvironment")
  public static String isTestEnvironment() {
    // The flag is inverted: an online build gives "0" and any other build gives "1".
    return ApiConfig.getInstance().isOnlineBuild() ? "0" : "1";
  }

  @Route(value = MethodRouterUri.IS_DEBUG_ENVIRONMENT, desc = "贝经院-RouteFunction-isDebugEnvironment")
  public static String isDebugEnvironment() {
    return "0";
  }

  @Route(value = MethodRouterUri.IS_NET_ENABLE, desc = "贝经院-RouteFunction-isNetEnable")
  public static int isNetEnable() {
    // Returns an int, 1 or 0, unlike the string flags the other handlers return.
    return NetworkUtil2.isNetworkAvailable() ? 1 : 0;
  }
  /*
   * 拉起弹窗页面
   */
  @Route(value = {"zdapp://zhidao/common/dialog", "zhidao://zhidaovip.com/common/dialog"}, desc = "贝经院-RouteFunction-拉起弹窗页面")
  public static void flutterCommonDialog(
      @Param(value = "content", desc = "content") String content,
      @Param(value = "title", desc = "title") String title
  ) {
    // Null or empty arguments become "", so the dialog route always gets both title and content as
    // strings.
    title = TextUtils.isEmpty(title) ? "" : title;
    content = TextUtils.isEmpty(content) ? "" : content;
    // Registered under two URIs, and both forward to the same dialog page using the application
    // context.
    Router.create("zdapp://zhidao/page/common/dialog")
        .with("title", title)
        .with("content", content)
        .navigate(AppGlobals.getContext());
  }

  /*
   * 获取缓存
   */
  @Route(value = MethodRouterUri.GET_CACHE_SIZE, desc = "贝经院-RouteFunction-getCacheSize")
  public static String getCacheSize() {
    long cacheSize = ImageLoader2.getCacheSize(AppGlobals.getContext());
    // A zero size is reported as "0M". Any other size is formatted by FileUtils2.formatFileSize.
    if (0 == cacheSize) {
      return "0M";
    } else {
      return FileUtils2.formatFileSize(cacheSize);
    }
  }

  /*
   * 清理缓存
   */
  @Route(value = MethodRouterUri.CLEAR_CACHE, desc = "贝经院-RouteFunction-clearCache")
  public static String clearCache() {
    ImageLoader2.clearCache();
    // Returns the size measured after the clear, so the caller can refresh its display from one
    // call.
    return getCacheSize();
  }

  /**
   * 退出
   */
  @Route(value = MethodRouterUri.APP_LOGOUT, desc = "贝经院-RouteFunction-logout")
  public static void logout() {
    AccountManager.getInstance2().logout();
  }

  /***
   * 跳转客服界面
   */
  @Route(value = MethodRouterUri.JUMP_CUSTOMER_SERVICE, desc = "贝经院-RouteFunction-跳转客服")
  public static String jumpCustomerService() {
    // The query value is "1" when the logged-in user is bound and "2" otherwise.
    String isBinding =
        "isBinding=" + (AccountManager.getInstance2().getLoginInfo().getUser().isLjBinding() ? "1"
            : "2");

    // The result is getZUrl() followed by the "/wechat/feedback" path and the isBinding parameter
    // built above.
    return ApiConfig.getInstance().getZUrl()+ "/wechat/feedback?" + isBinding;
  }


  @Route(value = MethodRouterUri.OPEN_SETTING_PAGE, desc = "手动开启权限")
  public static void openSettingPage() {
    // Opens the system settings so the user can grant permissions by hand, such as the location
    // permissions getLocation checks.
    PermissionSettingUtil.openSettings(AppGlobals.getContext());
  }


  /**
   * 判断定位权限是否已获得
   */
  private static boolean grandPermissionLocation() {
    boolean locationGranted = PermissionHelper
        .checkPermission(AppGlobals.getContext(),Manifest.permission.ACCESS_COARSE_LOCATION);
    boolean finLocationGranted = PermissionHelper
        .checkPermission(AppGlobals.getContext(),Manifest.permission.ACCESS_FINE_LOCATION);
    // True only when both the coarse and the fine location permission are granted.
    return locationGranted && finLocationGranted;
  }



}
