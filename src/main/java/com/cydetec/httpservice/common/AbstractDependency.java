/*
 * Abstract base for CommonDependency that supplies ready defaults, so subclasses override only
 * what differs and must still implement loggable(). Timeouts are 15 seconds, conversion uses Gson,
 * and both call adapter factories are listed; the optional settings return null, which
 * CommonHttpService.init skips.
 */
package com.cydetec.httpservice.common;

import com.cydetec.httpservice.adapter.callAdapter.HttpCallAdapterFactory;
import com.cydetec.httpservice.adapter.rxadapter.RxJavaCallAdapterFactory;
import com.cydetec.httpservice.converter.GsonConverterFactory;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;

public abstract class AbstractDependency implements CommonDependency {

	@Override
	public String baseUrl() {
		// Null counts as empty, so init sets no base URL and createService must supply one.
		return null;
	}

	@Override
	public Cache cache() {
		return null;
	}

	@Override
	public List<CallAdapter.Factory> callAdapterFactories() {
		// Order matters: Retrofit asks factories in the order added, so HttpCallAdapterFactory is
		// tried before the RxJava one.
		return Arrays.asList(HttpCallAdapterFactory.create(), RxJavaCallAdapterFactory.create());
	}

	@Override
	public Executor callbackExecutor() {
		return null;
	}

	@Override
	public long connectTimeout() {
		// Read as milliseconds by init, so 15 * 1000L is 15 seconds.
		return 15 * 1000L;
	}

	@Override
	public Converter.Factory converterFactory() {
		return GsonConverterFactory.create();
	}

	@Override
	public Dispatcher dispatcher() {
		return null;
	}

	@Override
	public List<Interceptor> interceptors() {
		// A null list makes init add no application interceptors.
		return null;
	}

	@Override
	public List<Interceptor> networkInterceptors() {
		return null;
	}

	@Override
	public long readTimeout() {
		return 15 * 1000L;
	}

	@Override
	public boolean validateEagerly() {
		return false;
	}

	@Override
	public long writeTimeout() {
		return 15 * 1000L;
	}

}
