/*
 * Formats house prices and a short house description for display, appending unit strings from
 * resources. getHousePriceDisplayString picks the formatter by house type: 1 uses the sale price
 * format, and 2 and 3 use the rent format. Any other type falls back to the supplied description
 * or, when that is empty, to the raw number with an error log.
 */
package com.cydetec.common.vr.util;

import com.cydetec.common.utils.base.StringUtil;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cydetec.common.vr.R;
import com.cydetec.common.vr.bean.SecondHandHouseCardBean;

import java.text.DecimalFormat;

public class HouseUtil {

    private static final String TAG = "HouseUtil";
    private static final int HUNDRED = 100;
    private static final int TEN = 10;
    private static final int THOUSAND = 1000;
    private static final int TEN_THOUSAND = 10000;

    public static String getHousePriceDisplayString(Context context, int houseType, double houseSellPrice, String houseSellPriceDesc) {
        switch (houseType) {
            case 1:
                return HouseUtil.getSecondHandHouseDisplayString(context, houseSellPrice);
            case 2:
            case 3:
                return HouseUtil.getRentHousePrice(context, houseSellPrice);
            default:
                if (!TextUtils.isEmpty(houseSellPriceDesc)) {
                    return houseSellPriceDesc;
                }
                Log.e(TAG, "unknown house type = " + houseType);
                return String.valueOf(houseSellPrice);
        }
    }

    private static String getRentHousePrice(Context context, double rentPrice) {
        String houseRentPrice;
        // Values above 10000 are divided by 10000 and rounded to two decimals, and a whole result
        // drops its decimals. Example: 15000 gives 1.5, 20000 gives 2.0 shown as 2, and 9800 stays
        // in the small unit as 9800.
        if (rentPrice > TEN_THOUSAND) {
            rentPrice = rentPrice / TEN_THOUSAND;

            // 保留二位小数
            rentPrice = (double) Math.round(rentPrice * HUNDRED) / HUNDRED;
            int rentPriceInt = (int) rentPrice;
            if ((rentPrice - rentPriceInt) == 0) {
                houseRentPrice = rentPriceInt + context.getString(R.string.cl_chatui_unit_rent_price_big);
            } else {
                houseRentPrice = rentPrice + context.getString(R.string.cl_chatui_unit_rent_price_big);
            }
        } else {
            houseRentPrice = Math.round(rentPrice) + context.getString(R.string.cl_chatui_unit_rent_price);
        }
        return houseRentPrice;
    }

    private static String getSecondHandHouseDisplayString(Context context, double priceDouble) {
        String houseSellPrice;
        if (priceDouble >= TEN_THOUSAND) {
            priceDouble = priceDouble / TEN_THOUSAND;
            // Reached when the original price exceeds 100,000,000. Dividing by 100, rounding and
            // dividing by 100 again divides by 10000 once more at two decimals. Example:
            // 250,000,000 becomes 25000, then 2.5, formatted as 2.5.
            if (priceDouble > TEN_THOUSAND) {
                // 单位换算 亿
                priceDouble = (double) Math.round(priceDouble / HUNDRED) / HUNDRED;
                DecimalFormat df = new DecimalFormat(".##");
                houseSellPrice = df.format(priceDouble) + context.getString(R.string.cl_chatui_unit_sell_price_big);
            } else {
                // 保留二位小数
                DecimalFormat df = new DecimalFormat("0.##");
                // Example: 1,234,567 becomes 123.4567, formatted as 123.46. The 0.## pattern drops
                // trailing zeros, so 1,500,000 shows as 150.
                houseSellPrice = df.format(priceDouble) + context.getString(R.string.cl_chatui_unit_sell_price);
            }
        } else {
            // Below 10000 the price is rounded to a whole number; for example, 8500.4 gives 8500.
            houseSellPrice = Math.round(priceDouble) + context.getString(R.string.cl_chatui_unit_price);
        }
        return houseSellPrice;
    }

    /**
     * The resource format receives the bedroom count, the hall count, the area rounded to a long
     * and the trimmed orientation, in that order.
     */
    public static String getSecondHandHouseDescription(Context context, SecondHandHouseCardBean houseCardBean) {
        return context.getString(R.string.cl_chatui_chat_msg_house_card_house_description,
                houseCardBean.houseBedroomCount, houseCardBean.houseHallCount, Math.round(houseCardBean.area),
                StringUtil.trim(houseCardBean.orientation));
    }
}
