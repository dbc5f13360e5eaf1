/*
 * GET request that has no body. Its URL is rebuilt from baseUrl plus the URL params each time
 * generateRequest calls requestUrl.
 */
package com.renrevio.walletsdk.basicnetwork.request;

import com.renrevio.walletsdk.basicnetwork.utils.HttpUtils;

import okhttp3.RequestBody;

public class GetRequest extends BasicRequest {

    public GetRequest(String url) {
        super(url, "GET");
    }

    @Override
    public RequestBody generateRequestBody() {
        // A null body is required here, because OkHttp rejects a body on GET.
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
