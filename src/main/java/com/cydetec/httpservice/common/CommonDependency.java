package com.cydetec.httpservice.common;

import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;

/**
 * 通过 CommonHttpService.createService() 创建 Service 时必须要通过 CommonDependency
 * 来实例化 CommonHttpService
 */
public interface CommonDependency {

	/**
	 * Base url. Ignored when empty.
	 */
	String baseUrl();

	/**
	 * Cache for okhttp
	 */
	Cache cache();

	/**
	 * 必须返回非空且不为空的列表，否则 CommonHttpService.init() 会抛出异常
	 */
	List<CallAdapter.Factory> callAdapterFactories();

	/**
	 * The executor on which callback methods are invoked. Ignored when null.
	 */
	Executor callbackExecutor();

	/**
	 * Default connect timeout for new connections. A value of 0 means no timeout, otherwise values must be between 1 and
	 * {@link Integer#MAX_VALUE} when converted to milliseconds.
	 * The default value is 15 * 1000 millisecond
	 *
	 * @return connect timeout
	 */
	 long connectTimeout();

	/**
	 * Converter factory for the retrofit builder. Must be non-null.
	 */
	Converter.Factory converterFactory();

	/**
	 * Sets the dispatcher used to set policy and execute asynchronous requests.
	 * Ignored when null.
	 */
	Dispatcher dispatcher();

	/**
	 * Return the returned list of {@link okhttp3.Interceptor} instances.
	 * <b>Warn</b>: New interceptors will be added to the chain of existing interceptors - Interceptors that are already
	 * configured will be executed first.
	 */
	List<Interceptor> interceptors();

	/**
	 * Whether HttpService logging is enabled.
	 */
	boolean loggable();

	/**
	 * Return the returned to list of {@link okhttp3.Interceptor} instances.
	 */
	List<Interceptor> networkInterceptors();

	/**
	 * Default read timeout for new connections. A value of 0 means no timeout, otherwise values must be between 1 and
	 * {@link Integer#MAX_VALUE} when converted to milliseconds.
     */
	long readTimeout();

	/**
	 * When calling {@code create} on the resulting {@link retrofit2.Retrofit} instance, eagerly validate the
	 * configuration of all methods in the supplied interface.
	 */
	boolean validateEagerly();

	/**
	 * Default write timeout for new connections. A value of 0 means no timeout, otherwise values must be between 1 and
	 * {@link Integer#MAX_VALUE} when converted to milliseconds.
     */
	long writeTimeout();
}
