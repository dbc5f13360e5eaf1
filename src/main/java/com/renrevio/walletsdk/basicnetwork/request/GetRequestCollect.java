/*
 * Bodiless GET request on the BasicRequestCollect base. Its URL is rebuilt from baseUrl and the
 * URL params on every build.
 */
package com.renrevio.walletsdk.basicnetwork.request;

import com.renrevio.walletsdk.basicnetwork.utils.HttpUtils;

import okhttp3.RequestBody;

public class GetRequestCollect extends BasicRequestCollect {

    public GetRequestCollect(String url) {
        super(url, "GET");
    }

    @Override
    public RequestBody generateRequestBody() {
        // Must be null, because OkHttp refuses a request body for GET.
        return null;
    }

    /**
     * 处理url
     */
    @Override
    public String requestUrl() {
        //添加url参数
        url = HttpUtils.createUrlFromParams(baseUrl, params.urlParamsMap);
        return url;
    }
}
