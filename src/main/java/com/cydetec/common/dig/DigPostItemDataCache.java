/*
 * Extends the event record with database bookkeeping: the id of the owning parameter row, the
 * row's own id and the upload policy. These fields are transient, so Gson and Java serialisation
 * skip them and they never reach the uploaded JSON. parseDigPostItemDataToCache copies every event
 * value through the public getters into a new instance. parseDigPostItemData only upcasts.
 */
package com.cydetec.common.dig;

/**
 * 缓存在DB中对象
 */
class DigPostItemDataCache extends DigPostItemData {
  private transient String mDigParamId;
  private transient String mRowId;
  /**
   * Defaults to 0 until setUploadPolicy is called.
   */
  private transient int mUploadPolicy;

  String getDigParamId() {
    return mDigParamId;
  }

  public String getRowId() {
    return mRowId;
  }

  public int getUploadPolicy() {
    return mUploadPolicy;
  }

  void setDigParamId(String digParamId) {
    this.mDigParamId = digParamId;
  }

  public void setRowId(String rowId) {
    this.mRowId = rowId;
  }

  public void setUploadPolicy(int uploadPolicy) {
    this.mUploadPolicy = uploadPolicy;
  }

  /**
   * The three bookkeeping fields are not set here; callers must assign them after the copy.
   */
  static DigPostItemDataCache parseDigPostItemDataToCache(DigPostItemData digPostItemData) {
    DigPostItemDataCache digPostItemDataCacheResult = new DigPostItemDataCache();
    digPostItemDataCacheResult.setSsid(digPostItemData.getSsid());
    // getCtx turns null into "0", so the copy's ctx is "0" where the source field was null.
    digPostItemDataCacheResult.setCtx(digPostItemData.getCtx());
    // action and ref are copied as references, so both events share the same JsonObject instances.
    digPostItemDataCacheResult.setAction(digPostItemData.getAction());
    digPostItemDataCacheResult.setRef(digPostItemData.getRef());
    digPostItemDataCacheResult.setAppVersion(digPostItemData.getAppVersion());
    digPostItemDataCacheResult.setActionType(digPostItemData.getActionType());
    digPostItemDataCacheResult.setCityId(digPostItemData.getCityId());
    digPostItemDataCacheResult.setEventId(digPostItemData.getEventId());
    digPostItemDataCacheResult.setNet(digPostItemData.getNet());
    digPostItemDataCacheResult.setNetProvider(digPostItemData.getNetProvider());
    digPostItemDataCacheResult.setProductId(digPostItemData.getProductId());
    digPostItemDataCacheResult.event = digPostItemData.event;
    digPostItemDataCacheResult.setIsWifi(digPostItemData.getIsWifi());
    digPostItemDataCacheResult.setDistinctId(digPostItemData.getDistinctId());
    digPostItemDataCacheResult.setRefer(digPostItemData.getRefer());
    digPostItemDataCacheResult.setTime(digPostItemData.getTime());
    digPostItemDataCacheResult.setUcid(digPostItemData.getUcid());

    digPostItemDataCacheResult.setClassName(digPostItemData.getClassName());
    digPostItemDataCacheResult.setLatitude(digPostItemData.getLatitude());
    digPostItemDataCacheResult.setLongitude(digPostItemData.getLongitude());
    digPostItemDataCacheResult.setRefererClassName(digPostItemData.getRefererClassName());
    // getSdkVersion returns its constant, so the copy's sdkVersion field holds that constant even
    // if the source field held another value.
    digPostItemDataCacheResult.setSdkVersion(digPostItemData.getSdkVersion());
    digPostItemDataCacheResult.setUiCode(digPostItemData.getUiCode());
    digPostItemDataCacheResult.setStt(digPostItemData.getStt());
    digPostItemDataCacheResult.setParentSceneId(digPostItemData.getParentSceneId());
    digPostItemDataCacheResult.setSceneId(digPostItemData.getSceneId());
    return digPostItemDataCacheResult;
  }

  static DigPostItemData parseDigPostItemData(DigPostItemDataCache digPostItemDataCache) {
    // Same instance upcast. The transient bookkeeping fields remain on the object.
    return digPostItemDataCache;
  }
}
