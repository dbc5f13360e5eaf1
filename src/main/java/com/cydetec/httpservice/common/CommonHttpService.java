/*
 * Turns a CommonDependency into OkHttp and Retrofit configuration, then creates Retrofit service
 * proxies from it. init reads every dependency setting, applies the optional ones only when they
 * are non-null or non-empty, and returns both builders in an InitResult, with the client already
 * built and attached to the Retrofit builder. createService takes that Retrofit builder and, if
 * given, an existing Retrofit, and builds a new Retrofit only when none exists or its base URL
 * differs from the one requested.
 */
package com.cydetec.httpservice.common;

import android.text.TextUtils;

import com.cydetec.httpservice.HttpService;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * 通过 CommonHttpService.init() 初始化 retrofit 的配置，主要依赖于参数 CommonDependency
 * 之后调用 createService 创建对应 retrofit service 以及其集合的 base url
 */
public class CommonHttpService {
	private static OkHttpClient.Builder  sHttpClientBuilder;
	private static Retrofit              sRetrofit;
	private static Retrofit.Builder      sRetrofitBuilder;

	/**
	 * The builder must come from init's InitResult, or the call throws. Both URLs are compared
	 * after HttpUrl normalization, so an existing Retrofit is reused only when it already points
	 * at baseUrl.
	 */
	public static <S> S createService(Retrofit retrofit, Retrofit.Builder builder, Class<S> service, String baseUrl) {
		if (builder == null) {
			throw new IllegalArgumentException("Please invoke CommonHttpService.init() first.");
		} else {
			Retrofit rs = retrofit;
			if (rs == null
					|| rs != null && !HttpUrl.parse(baseUrl).toString().equals(rs.baseUrl().toString())
			) {
				// Retrofit.Builder.baseUrl returns the same builder, so this also changes the base
				// URL that the shared builder carries into later builds.
				rs = builder.baseUrl(baseUrl)
						.build();
			}
			return rs.create(service);
		}
	}

	private static void handleCallAdapterFactories(Retrofit.Builder retrofitBuilder, CommonDependency commonDependency) {
		// Throws when the list is null or empty; null entries in a non-empty list are skipped, so
		// a list holding only nulls passes while adding nothing.
		if (retrofitBuilder == null || commonDependency.callAdapterFactories() == null || commonDependency.callAdapterFactories().size() <= 0) {
			throw new IllegalArgumentException("CommonDependency.callAdapterFactories() is null or size is 0.");
		} else {
			// Added in list order, which is the order Retrofit consults them, so an earlier
			// factory wins for a return type that several can handle.
			for (CallAdapter.Factory factory : commonDependency.callAdapterFactories()) {
				if (factory != null) {
					retrofitBuilder.addCallAdapterFactory(factory);
				}
			}
			return;
		}
	}

	private static void handleInterceptors(OkHttpClient.Builder builder, CommonDependency commonDependency) {
		// A null or empty list adds nothing; the entries are appended in list order after any
		// interceptors already on the builder.
		if (builder != null && commonDependency.interceptors() != null && commonDependency.interceptors().size() > 0) {
			for (Interceptor interceptor : commonDependency.interceptors()) {
				if (interceptor != null) {
					builder.addInterceptor(interceptor);
				}
			}
		}
	}

	private static void handleNetworkInterceptors(OkHttpClient.Builder builder, CommonDependency commonDependency) {
		// The same rules as for application interceptors: a null list adds nothing and null
		// entries are skipped.
		if (builder != null && commonDependency.networkInterceptors() != null && commonDependency.networkInterceptors().size() > 0) {
			for (Interceptor interceptor : commonDependency.networkInterceptors()) {
				if (interceptor != null) {
					builder.addNetworkInterceptor(interceptor);
				}
			}
		}
	}

	/**
	 * 初始化 retrofit 的配置
	 * （1）设置日志开关
	 * （2）初始化 OkHttpClient Builder
	 * （3）添加 CallAdapterFactory 和 ConverterFactory
	 * （4）初始化 Retrofit Builder
     */
	public static InitResult init(CommonDependency commonDependency) {
		if (commonDependency == null) {
			throw new IllegalArgumentException("param commonDependency is null");
		} else {
			// The logging switch is set globally first, so it stays changed even if a later check
			// throws.
			HttpService.loggable(commonDependency.loggable());
			OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
			// All three timeouts are taken as milliseconds; with the defaults each becomes 15
			// seconds, and 0 means no timeout.
			httpClientBuilder.connectTimeout(commonDependency.connectTimeout(), TimeUnit.MILLISECONDS);
			httpClientBuilder.readTimeout(commonDependency.readTimeout(), TimeUnit.MILLISECONDS);
			httpClientBuilder.writeTimeout(commonDependency.writeTimeout(), TimeUnit.MILLISECONDS);
			if (commonDependency.cache() != null) {
				httpClientBuilder.cache(commonDependency.cache());
			}
			handleInterceptors(httpClientBuilder, commonDependency);
			handleNetworkInterceptors(httpClientBuilder, commonDependency);
			if (commonDependency.dispatcher() != null) {
				httpClientBuilder.dispatcher(commonDependency.dispatcher());
			}
			Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
			handleCallAdapterFactories(retrofitBuilder, commonDependency);
			// The converter is mandatory; a null one aborts init after the call adapters were
			// already added to this local builder.
			if (commonDependency.converterFactory() == null) {
				throw new IllegalArgumentException("CommonDependency.converterFactory() is null or size is 0.");
			} else {
				retrofitBuilder.addConverterFactory(commonDependency.converterFactory());
				retrofitBuilder.validateEagerly(commonDependency.validateEagerly());
				if (commonDependency.callbackExecutor() != null) {
					retrofitBuilder.callbackExecutor(commonDependency.callbackExecutor());
				}
				// The base URL is optional here; when it is empty, createService must set one
				// before a Retrofit can be built.
				if (!TextUtils.isEmpty(commonDependency.baseUrl())) {
					retrofitBuilder.baseUrl(commonDependency.baseUrl());
				}
				// The client is built now, so later changes to the returned httpClientBuilder do
				// not reach this Retrofit builder unless client() is called again.
				retrofitBuilder.client(httpClientBuilder.build());
				InitResult initResult = new InitResult();
				initResult.httpClientBuilder = httpClientBuilder;
				initResult.retrofitBuilder = retrofitBuilder;
				return initResult;
			}
		}
	}

	/**
	 * Result of init: the Retrofit builder already holds a client built from httpClientBuilder.
	 */
	public static  class InitResult {
		public OkHttpClient.Builder httpClientBuilder;
		public Retrofit.Builder     retrofitBuilder;
	}
}
