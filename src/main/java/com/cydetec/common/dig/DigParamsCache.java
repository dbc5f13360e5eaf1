/*
 * Extends DigParams with an id for database storage. parseDigParamsToCache builds a new instance
 * and copies values across field by field. parseDigParams only returns the cache object as its
 * DigParams supertype, without copying.
 */
package com.cydetec.common.dig;

/**
 * 缓存在DB中对象
 *
 */

class DigParamsCache extends DigParams {
  /**
   * Not set by parseDigParamsToCache, so it stays null until setId is called.
   */
  private String mId;

  String getId() {
    return mId;
  }

  void setId(String id) {
    this.mId = id;
  }

  static DigParamsCache parseDigParamsToCache(DigParams digParams) {
    DigParamsCache digParamsResult = new DigParamsCache();
    // mSwitch is not among the copied values, so getSwitch on the result returns null. The copied
    // strings are shared references.
    digParamsResult.setChannel(digParams.getChannel());
    digParamsResult.setPkgName(digParams.getPkgName());
    digParamsResult.setSsid(digParams.getSsid());
    digParamsResult.setToken(digParams.getToken());
    digParamsResult.setUdid(digParams.getUdid());
    digParamsResult.setUserAgent(digParams.getUserAgent());
    digParamsResult.setUuid(digParams.getUuid());
    digParamsResult.device_uid = digParams.device_uid;
    digParamsResult.lj_imei = digParams.lj_imei;
    digParamsResult.lj_android_id = digParams.lj_android_id;
    digParamsResult.lj_device_id_android = digParams.lj_device_id_android;
    digParamsResult.mac_id = digParams.mac_id;
    digParamsResult.duid = digParams.duid;
    digParamsResult.ketoken = digParams.ketoken;
    digParamsResult.oaid = digParams.oaid;
    digParamsResult.lib = digParams.lib;
    digParamsResult.manufacturer = digParams.manufacturer;
    digParamsResult.model = digParams.model;
    digParamsResult.os = digParams.os;
    digParamsResult.os_version = digParams.os_version;
    digParamsResult.screen_height = digParams.screen_height;
    digParamsResult.screen_width = digParams.screen_width;
    return digParamsResult;
  }

  static DigParams parseDigParams(DigParamsCache digParamsCache) {
    // Returns the same object upcast. Changes through either reference affect both.
    return digParamsCache;
  }
}
