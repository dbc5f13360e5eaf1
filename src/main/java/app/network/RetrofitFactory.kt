/*
 * Builds Retrofit service instances from a per-call SpecialRetrofitConfig carrying a base URL,
 * three timeouts and HeaderInterceptor2. createServiceForEnv picks the base URL from a debug flag
 * and delegates to createService. createJsonBody turns a parameter map into a JSON request body
 * for those services.
 */
package app.network

import android.app.Application
import com.ke.shadow.common.http.bean.HttpHeader
import com.cydetec.common.utils.json.JsonTools
import com.cydetec.httpservice.RetrofitClient
import com.cydetec.httpservice.config.SpecialRetrofitConfig
import okhttp3.MediaType
import okhttp3.RequestBody
import java.util.HashMap

class RetrofitFactory {

    companion object Creator {

        //Url 缓存
        private var cache: String = ""

        //构建一个 requestJsonBody
        fun createJsonBody(paramBody: HashMap<String, Any>): RequestBody {
            return RequestBody.create(MediaType.parse("Content-Type, application/json"), JsonTools.toJson(paramBody))
        }

        //创建 Service实例，缓存的 baseURL 非空时优先使用
        fun <T> createService(context: Application, sClass: Class<T>?, header: HttpHeader, url: String): T {
            val config = SpecialRetrofitConfig()
            config.baseUrl(if (cache.isNullOrBlank()) url else cache)
                    .connectTimeout((1000 * 30).toLong())
                    .readTimeout((1000 * 30).toLong())
                    .writeTimeout((1000 * 30).toLong())
                    .addInterceptor(HeaderInterceptor2(header))
            return RetrofitClient.createRetrofit(config).create(sClass)
        }

        fun <T> createServiceForEnv(context: Application, sClass: Class<T>?, header: HttpHeader, isDebugEnv: Boolean): T {
            // true selects the plain-HTTP test host and false selects the HTTPS host; both end
            // with a slash.
            val url = if (isDebugEnv) "http://test.api.example/" else "https://api.example/"
            return createService(context, sClass, header, url)
        }
    }
}
