/*
 * Combines an EventBasicBean with the identity of a tapped view, or with a custom item id, plus
 * optional extra JSON fields. fillAnalyticsEventField first runs the base bean's fill, then adds
 * the item id, xpath, associated id and title to mEventData. In trace version 2, the list position
 * goes under click_position and the extras are flattened into the event data. Otherwise the
 * position goes under location and the extras are nested under extra.
 */
package com.cydetec.sdk.analytics.internal.event.bean;

import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.analytics.AnalyticsSdk;
import com.cydetec.sdk.analytics.internal.event.AnalyticsEventBeanGenerator;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.cydetec.sdk.analytics.internal.tag.ViewIdExtractor;
import com.cydetec.sdk.analytics.internal.util.GsonUtils;

import java.util.Locale;
import java.util.Map;

/**
 * View类型事件基础数据信息
 */

public class ViewEventBasicBean implements AnalyticsEventBeanGenerator {
    public static final String KEY_ITEM_ID = "item_id";
    public static final String KEY_XPATH = "xpath";
    public static final String KEY_ASSOCIATED_ID = "eleid";
    public static final String KEY_POSITION = "click_position";
    public static final String TAG = "ViewEventBasicBean";
    private static final String KEY_TITLE = "title";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_EXTRA = "extra";

    public final EventBasicBean mEventBasicBean;

    public final String mItemId; // 自定义view的唯一id
    public final String mXPath; // view唯一ID

    public final String mAssociatedId; // 关联字段
    public final int mIndexInList; // list中所在position
    public final String mTitle; // view的title

    public final JsonObject mExtraParams; // 补充字段

    /**
     * Used when there is no view: xpath, associated id and title stay null, and an index of -1
     * means no list position.
     */
    public ViewEventBasicBean(EventBasicBean eventBasicBean, String itemId, JsonObject extraParams) {
        mEventBasicBean = eventBasicBean;
        mItemId = itemId;

        mAssociatedId = null;
        mXPath = null;
        mIndexInList = -1;
        mTitle = null;

        // Extras that GsonUtils.isEmpty reports as empty are stored as null, so fill skips them in
        // version 2 mode.
        mExtraParams = !GsonUtils.isEmpty(extraParams) ?
                GsonUtils.deepCopy(extraParams) : null;
    }

    public ViewEventBasicBean(EventBasicBean eventBasicBean, ViewIdExtractor.ViewIdInfo viewIdWithXPath, JsonObject extraParams) {
        mEventBasicBean = eventBasicBean;
        mExtraParams = GsonUtils.isEmpty(extraParams) ? null :
                GsonUtils.deepCopy(extraParams);
        if (viewIdWithXPath != null) {
            mItemId = viewIdWithXPath.mItemId;
            mXPath = viewIdWithXPath.mXPath;
            mAssociatedId = viewIdWithXPath.mAssociatedId;
            mIndexInList = viewIdWithXPath.mIndexInList;
            // The title is read from the TextView's text at construction, so later text changes
            // are not reflected.
            if (viewIdWithXPath.mView instanceof TextView) {
                mTitle = ((TextView) viewIdWithXPath.mView).getText().toString();
            } else {
                mTitle = null;
            }
        } else {
            mItemId = null;
            mXPath = null;
            mAssociatedId = null;
            mIndexInList = -1;
            mTitle = null;
        }
    }

    @Override
    public void fillAnalyticsEventField(AnalyticsEventBean analyticsEventBean) {
        // This must run first, and it must leave mEventData non-null, because the following
        // addProperty calls dereference it.
        mEventBasicBean.fillAnalyticsEventField(analyticsEventBean);

        // Gson stores a null String as JsonNull, so these three keys are always present, even when
        // null.
        analyticsEventBean.mEventData.addProperty(KEY_ITEM_ID, mItemId);
        analyticsEventBean.mEventData.addProperty(KEY_XPATH, mXPath);
        analyticsEventBean.mEventData.addProperty(KEY_ASSOCIATED_ID, mAssociatedId);
        if (!TextUtils.isEmpty(mTitle)) {
            analyticsEventBean.mEventData.addProperty(KEY_TITLE, mTitle);
        }
        if (AnalyticsSdk.isAppSupportTraceVersion2()) {
            // -1 is the "no position" sentinel set by the constructors.
            if (mIndexInList != -1) {
                analyticsEventBean.mEventData.addProperty(KEY_POSITION, mIndexInList);
            }
            if (mExtraParams != null) {
                try {
                    // Extras land at the top level and overwrite same-named keys. For example, an
                    // extra item_id replaces the view's item_id.
                    for (Map.Entry<String, JsonElement> entry : mExtraParams.entrySet()) {
                        analyticsEventBean.mEventData.add(entry.getKey(), entry
                                .getValue());
                    }
                } catch (Exception e) {
                    if (LJAnalyticsLog.LOG) {
                        LJAnalyticsLog.e(TAG, "fillAnalyticsEventField e:" + e);
                    }
                }

            }
        } else {
            if (mIndexInList != -1) {
                analyticsEventBean.mEventData.addProperty(KEY_LOCATION, mIndexInList);
            }
            // A null mExtraParams is written by Gson as JsonNull under "extra".
            analyticsEventBean.mEventData.add(KEY_EXTRA, mExtraParams);
        }
    }

    @Override
    public String toString() {
        // Locale.ROOT keeps the %d formatting independent of the device locale.
        return String.format(Locale.ROOT, "id:%s, xpath:%s, title:%s, index:%d, %s, extras: %s",
                mItemId, mXPath, mTitle, mIndexInList, mEventBasicBean.toString(),
                JsonTools.toJson(mExtraParams));
    }
}
