/*
 * Finds the active SIM subscriptions and, for each one, asks the telephony service for its
 * operator code, then maps known codes to a display name. On API 22 and later the ids come from
 * SubscriptionManager, which needs READ_PHONE_STATE; on older releases they are read from the
 * telephony siminfo content provider. The code is fetched by reflection, calling the int-argument
 * getSimOperator on the TelephonyManager's runtime class.
 */
package com.ke.httpserver.collector;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ke.httpserver.LJQSysUtil;
import com.ke.httpserver.LJQTools;
import com.ke.httpserver.bean.LJQCommonDataBean;

import java.util.ArrayList;
import java.util.List;

public class LJQSimInfoCollector {

    private Context mContext;
    private static final String FUN_SIM_OPERATOR = "getSimOperator";

    public LJQSimInfoCollector(Context context) {
        mContext = context;
    }

    /**
     * Looks up predictedMethodName with one int parameter on the concrete TelephonyManager class
     * and invokes it with slotID. If the method is absent or the call throws, the exception is
     * printed and null is returned; otherwise the result is converted with toString.
     */
    private String getOperatorBySlot(Context context, String predictedMethodName, int slotID) {
        String result = null;
        //获取默认的TelephonyManager
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class<?> telephonyClass = Class.forName(telephony.getClass().getName());
            java.lang.reflect.Method getSimId = telephonyClass.getMethod(predictedMethodName, int.class);
            Object ob_phone = getSimId.invoke(telephony, slotID);

            result = ob_phone == null ? null : ob_phone.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @SuppressLint("MissingPermission")
    private List<String> initSimCount() {
        List<String> simInfos = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!LJQSysUtil.checkPermissions(mContext, "android.permission.READ_PHONE_STATE")) {
                return null;
            }
            SubscriptionManager subscriptionManager = (SubscriptionManager) mContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            if (subscriptionManager != null) {
                try {
                    subscriptionManager.getActiveSubscriptionInfoCountMax();
                    subscriptionManager.getActiveSubscriptionInfoCount(); //Supports single SIM and dual SIM;
                    List<SubscriptionInfo> subscriptionInfo = subscriptionManager.getActiveSubscriptionInfoList();
                    if (subscriptionInfo != null) {
                        for (SubscriptionInfo si : subscriptionInfo) {
                            simInfos.add(si.getSubscriptionId() + "");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            simInfos = initSimIDsByReadFile();
        }
        return simInfos;
    }


    /**
     * Keeps the _id of each siminfo row whose sim_id is zero or more and skips rows with a
     * negative value. A null cursor gives an empty list, and the cursor is closed in finally even
     * if reading fails.
     */
    private List<String> initSimIDsByReadFile() {
        List<String> simInfos = new ArrayList<String>();
        Uri uri = Uri.parse("content://telephony/siminfo");
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"_id", "icc_id", "sim_id", "display_name", "carrier_name", "name_source", "color", "number", "display_number_format", "data_roaming", "mcc", "mnc"}, null, null, null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String subId = cursor.getString(cursor.getColumnIndex("_id"));
                    int simId = Integer.valueOf(cursor.getString(cursor.getColumnIndex("sim_id"))); //0, 1, -1
                    if (simId >= 0) {
                        //仅仅是SIM卡可用的时候
                        simInfos.add(subId);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return simInfos;
    }


    /**
     * Returns an empty list, never null, when no ids are found or permission is missing. Each id
     * still yields one bean even when its code lookup fails, so code and name may both stay null.
     */
    public List<LJQCommonDataBean.LJQCarrierBean> collectSimInfo() {
        List<String> simIds = initSimCount();
        List<LJQCommonDataBean.LJQCarrierBean> carrierBeans = new ArrayList<>();
        if (simIds != null && simIds.size() > 0) {
            for (String simId : simIds) {
                LJQCommonDataBean.LJQCarrierBean carrierBean = new LJQCommonDataBean.LJQCarrierBean();
                carrierBean.code = getOperatorBySlot(mContext, FUN_SIM_OPERATOR, Integer.valueOf(simId));
                if (!TextUtils.isEmpty(carrierBean.code)) {
                    // Codes that match no case leave name null while code keeps the raw value; for
                    // example, 46001 falls in the second group and gets that group's name.
                    switch (carrierBean.code) {
                        case "46000":
                        case "46002":
                        case "46007":
                        case "46008":
                            carrierBean.name = "中国移动";
                            break;
                        case "46001":
                        case "46006":
                        case "46009":
                            carrierBean.name = "中国联通";
                            break;
                        case "46003":
                        case "46005":
                        case "46011":
                            carrierBean.name = "中国电信";
                            break;
                        default:
                            break;
                    }
                }
                LJQTools.i("name = " + carrierBean.name + " , code = " + carrierBean.code);
                carrierBeans.add(carrierBean);
            }
        }
        return carrierBeans;
    }

}
