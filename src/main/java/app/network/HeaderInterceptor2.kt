/*
 * Stamps every outgoing OkHttp request with a fixed set of device and app headers taken from an
 * HttpHeader, and supplies a default whenever a value is null or blank. RetrofitFactory installs
 * it on each service it builds.
 */
package app.network

import com.ke.shadow.common.http.bean.HttpHeader
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class HeaderInterceptor2(private val header: HttpHeader) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // Each header follows the same rule: for example, a blank channel sends "channel", while a
        // deviceId of "abc" is sent unchanged. addHeader appends instead of replacing, so a header
        // with the same name already on the request stays alongside the new one.
        val request = chain.request().newBuilder()
            .addHeader("Content-Type", "application/json; charset=utf-8")
            .addHeader("deviceId", if (header.deviceId.isNullOrBlank()) "0000" else header.deviceId!!)
            .addHeader("platform", if (header.platform.isNullOrBlank()) "android" else header.platform!!)
            .addHeader("cpuAbi", if (header.cpuAbi.isNullOrBlank()) "64" else header.cpuAbi!!)
            .addHeader("abi", if (header.abi.isNullOrBlank()) "unknown" else header.abi!!)
            .addHeader("channel", if (header.channel.isNullOrBlank()) "channel" else header.channel!!)
            .addHeader("osVersion", if (header.osVersion.isNullOrBlank()) "1.0" else header.osVersion.toString())
            .addHeader("appVersion", if (header.appVersion.isNullOrBlank()) "1.0" else header.appVersion!!)
            .addHeader("innerVersion", if (header.innerVersion.isNullOrBlank()) "0" else header.innerVersion!!)
            .addHeader("packageName", if (header.packageName.isNullOrBlank()) "unknown" else header.packageName!!)
            .build()
        // The rebuilt request, not the original, is passed down the chain, so later interceptors
        // and the server see the added headers.
        return chain.proceed(request)
    }
}
