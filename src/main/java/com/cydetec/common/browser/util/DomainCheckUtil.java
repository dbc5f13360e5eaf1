package com.cydetec.common.browser.util;

import android.text.TextUtils;

import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class DomainCheckUtil {
    private static final String TAG = "DomainCheckUtil";
    private static final String END_WITH_MATCHING_PREFIX = ".";
    /**
     * Entries that start with "." match any host ending with them. All other entries match only
     * the exact host.
     */
    private static Set<String> sDefaultWhiteList = new HashSet<>();
    static {
        sDefaultWhiteList.add(END_WITH_MATCHING_PREFIX + "brand-a.example");
        sDefaultWhiteList.add(END_WITH_MATCHING_PREFIX + "brand-b.example");
        sDefaultWhiteList.add(END_WITH_MATCHING_PREFIX + "rentals.example");
        sDefaultWhiteList.add(END_WITH_MATCHING_PREFIX + "brand-c.example");
        sDefaultWhiteList.add(END_WITH_MATCHING_PREFIX + "services.example");
        sDefaultWhiteList.add(END_WITH_MATCHING_PREFIX + "finance.example");
        sDefaultWhiteList.add(END_WITH_MATCHING_PREFIX + "payments.example");
        sDefaultWhiteList.add(END_WITH_MATCHING_PREFIX + "payments-cn.example");
        sDefaultWhiteList.add(END_WITH_MATCHING_PREFIX + "finance-cn.example");
        sDefaultWhiteList.add(END_WITH_MATCHING_PREFIX + "agency.example");
        sDefaultWhiteList.add(END_WITH_MATCHING_PREFIX + "vrtours.example");
        // Needed because ".vrtours.example" does not match the bare host "vrtours.example". The
        // other listed domains have no such exact entry, so their bare roots fail the check.
        sDefaultWhiteList.add("vrtours.example");
    }

    /**
     * 校验url的域名是否属于域名白名单
     * @param url  待校验的url或域名
     * @return true-生效, false-不生效
     */
    public static boolean checkDomainEffective(String url) {
        if (isProtocolValid(url)) {
            url = getHost(url);
        } else if (!TextUtils.isEmpty(url)) {
            url = getHost("http://" + url);
        }
        // A URL that cannot be parsed leaves an empty host here, so it is rejected.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        for (String domain : sDefaultWhiteList) {
            if (domain.startsWith(END_WITH_MATCHING_PREFIX)) {
                if (url.endsWith(domain)) {
                    return true;
                }
            } else {
                if (url.equals(domain)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns an empty string if the URL cannot be parsed, so callers only need to check for
     * empty.
     */
    private static String getHost(String realUrl) {
        String host = "";
        try {
            URL url = new URL(realUrl);
            host = url.getHost();
        } catch (Throwable throwable) {
            LogUtil.e(TAG, throwable.getMessage());
        }
        return host;
    }

    private static boolean isProtocolValid(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lowerUrl = url.toLowerCase();
        boolean result = lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://");
        if (!result) {
            LogUtil.d(TAG, url + " Protocol is unEffective.");
        }
        return result;
    }

    /**
     * 新增自定义域名白名单
     */
    public static boolean addCustomDomain(String domain) {
        if (isProtocolValid(domain)) {
            domain = getHost(domain);
        }
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        return sDefaultWhiteList.add(domain);
    }

    /**
     * 删除域名中包含的第一个白名单项
     */
    public static boolean removeCustomDomain(String domain) {
        if (isProtocolValid(domain)) {
            domain = getHost(domain);
        }
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        for (String whiteDomain : sDefaultWhiteList) {
            if (domain.contains(whiteDomain)) {
                return sDefaultWhiteList.remove(whiteDomain);
            }
        }
        return false;
    }

}
