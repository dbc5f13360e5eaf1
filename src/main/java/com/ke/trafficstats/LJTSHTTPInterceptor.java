/*
 * Records OkHttp traffic for later upload. intercept tags each request with a random id header,
 * and with an OAID header when LJTSHeaderExpander allows it, then proceeds. When LJTrafficStats
 * reports stats enabled, it passes the response to handleIntercept. That method fills one
 * LJTSDetailBean through the header and body helpers, derives a request id, and caches the bean
 * with LJTSUploadManager.
 */
package com.ke.trafficstats;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ke.httpserver.LJQTools;
import com.ke.httpserver.utils.LJQStackTraceUtils;
import com.ke.trafficstats.adapter.LJTSDigUtils;
import com.ke.trafficstats.bean.LJTSBizBodyBean;
import com.ke.trafficstats.bean.LJTSDetailBean;
import com.ke.trafficstats.core.LJTSHeaders;
import com.ke.trafficstats.core.LJTSResponseHelper;
import com.ke.trafficstats.core.LJTSUploadManager;
import com.ke.trafficstats.switcher.LJTSHeaderExpander;
import com.ke.trafficstats.util.LJTSLog;
import com.cydetec.httpservice.utils.Util;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

public class LJTSHTTPInterceptor implements Interceptor {

	private static final Charset UTF8 = Charset.forName("UTF-8");


	private final static String PRIREVIO_OA_ID = "Cydetec-Oaid";
	/**
	 * Public so other code can read the header name; intercept adds a fresh UUID under it to every
	 * request, even when stats are off.
	 */
	public final static String REQ_ID = "x-req-id";

	/**
	 * Any Throwable is logged and swallowed, so recording never breaks a call that already
	 * succeeded.
	 */
	private void handleIntercept(Response response) {
		if (response == null) {
			return;
		}
		try {
			Request request = response.request();
			String url = request.url().toString();
			LJTSDetailBean bean = new LJTSDetailBean();
			bean.url = url;
			boolean hasRequestBody = request.body() != null;
			// Headers and the request body are skipped for URLs LJTSDigUtils ignores, and when
			// neither feedback nor push salvage is on.
			if ((LJTrafficStats.isFeedbackEnabled() || LJTrafficStats.isPushSalvageEnabled()) && !LJTSDigUtils.ignoreRecordUrl(url)) {
				Map<String, String> requestHeaders = handleRequestHeader(request);
				bean.reqHeader = requestHeaders;
				bean.method = request.method();
				if (hasRequestBody && !LJTSHeaders.bodyEncoded(request.headers())) {
					// The without-body switch defaults to true, so by default request bodies are
					// never recorded.
					if (!LJTrafficStats.isFeedbackWithoutBodyEnabled()
							&& !LJTSDigUtils.ignoreBodyUrl(url)) {  // 忽略记录body的url
						String rb = handleRequestBody(request);
						bean.reqBody = rb;
					}
				}
			}
			if ((LJTrafficStats.isFeedbackEnabled() || LJTrafficStats.isPushSalvageEnabled()) && !LJTSDigUtils.ignoreRecordUrl(url)) {
				Map<String, String> responseHeaders = handleResponseHeader(response);
				bean.respHeader = responseHeaders;
			}
			// The response body is gated here only by having a body that is not encoded;
			// handleResponseBody applies its own switches.
			if (HttpHeaders.hasBody(response)) {
				if (!LJTSHeaders.bodyEncoded(response.headers())) {
					handleResponseBody(bean, response);
				}
			}
			bean.requestId = LJQTools.md5(response.request().url().toString() + response.sentRequestAtMillis() + ";" +
					response.receivedResponseAtMillis());

			LJTSUploadManager.getInstance().cacheDetailBean(bean);

			try {
				// Wrapping the Gson JSON in start and end marker lines lets each entry be split
				// out of the log file.
				if (LJTrafficStats.isPushSalvageEnabled()) {
					LJTSLog.netLog2File("LJNetworkLogStart======\n"
							+ new Gson().toJson(bean)
							+ "\n===========LJNetworkLogEnd\n");
				}
			} catch (Throwable e) {
				LJTSLog.w("handleIntercept >> netLog2File e:" + e.toString());
			}
		} catch (Throwable e) {
			LJTSLog.w("handleIntercept >> e:" + e.toString());
		}
	}


	/**
	 * Returns the body as text in the content type's charset, or UTF-8 by default. It returns null
	 * for non-plaintext data, for bodies over 1048576 bytes, or on any error.
	 */
	private String handleRequestBody(Request request) {
		if (request == null) {
			return null;
		}
		try {
			final RequestBody requestBody = request.body();
			Buffer buffer = new Buffer();
			requestBody.writeTo(buffer);
			Charset charset = UTF8;
			MediaType contentType = requestBody.contentType();
			if (contentType != null) {
				charset = contentType.charset(UTF8);
			}

			if (Util.isPlaintext(buffer)) {
				long requestMaxLength = 1024 * 1024;
				if (buffer.size() <= requestMaxLength) {
					String qString = buffer.readString(charset);
					if (request.method().equalsIgnoreCase("POST")) {
						// POST bodies are decoded twice, so "a%2520b" becomes "a%20b" and then "a
						// b".
						qString = replacerAndURLDecode(replacerAndURLDecode(qString));
					}
					return qString;
				}
			}
		} catch (Throwable e) {
			LJTSLog.w("Interceptor >> Request e:" + e.toString());
			return null;
		}
		return null;
	}

	/**
	 * Joins repeated values for a header name with commas, e.g. "a" and "b" give "a,b". The map
	 * keys are the names as lowercased by toMultimap. It returns null, not an empty map, when
	 * there are no headers.
	 */
	private Map<String, String> handleRequestHeader(Request request) {
		if (request == null) {
			return null;
		}
		Headers headers = request.headers();

		Map<String, String> retHeaders = null;
		if (headers.size() > 0) {
			retHeaders = new HashMap<>();
			Map<String, List<String>> headerMap = headers.toMultimap();
			Iterator<Map.Entry<String, List<String>>> iterator = headerMap.entrySet().iterator();

			while (iterator.hasNext()) {
				Map.Entry<String, List<String>> ne = iterator.next();
				List<String> values = ne.getValue();
				if (values != null && !values.isEmpty()) {
					StringBuffer tempVal = new StringBuffer();
					for (String sv : values) {
						tempVal.append(sv).append(",");
					}
					// Dropping the last character removes the comma appended after the final
					// value.
					retHeaders.put(ne.getKey(), tempVal.substring(0, tempVal.length() - 1));
				}
			}
		}
		return retHeaders;
	}

	/**
	 * Only successful, non-ignored content types are read. The source is buffered up to just over
	 * 1 MiB, larger bodies are skipped, and the buffer is copied with clone, so the body stays
	 * readable for the caller afterwards.
	 */
	private void handleResponseBody(LJTSDetailBean bean, Response response) {
		if (response == null) {
			return;
		}
		if (!response.isSuccessful()) {
			return;
		}
		if (LJTSDigUtils.ignoreContentType(response.header("Content-Type"))) {
			// 忽略Content type
			return;
		}

		Charset charset = UTF8;
		ResponseBody responseBody = response.body();
		if (responseBody != null) {
			MediaType contentType = responseBody.contentType();
			if (contentType != null) {
				// An unknown charset name ends the body capture instead of guessing an encoding.
				try {
					charset = contentType.charset(UTF8);
				} catch (UnsupportedCharsetException e) {
					String str = "\n Interceptor >> Response: Couldn't decode the response body; charset is likely malformed.";
					LJTSLog.w(str);
					return;
				}
			}
			BufferedSource source = responseBody.source();
			long responseMaxLength = 1024 * 1024;
			try {
				// Requesting one byte over the limit lets the size check below tell a body of
				// exactly 1048576 bytes from a larger one. A shorter body or a read error just
				// leaves what was buffered.
				source.request(responseMaxLength + 1);
			} catch (Throwable e) {
				LJTSLog.w("Interceptor >> Response: e:" + e.toString());
			}
			try {
				Buffer buffer = source.buffer();
				if (buffer.size() > responseMaxLength) {
					return;
				}
				if (!Util.isPlaintext(buffer)) {
					return;
				}
				String url = response.request().url().toString();
				final String _b = buffer.clone().readString(charset);
				// 忽略内容的url，只回传base info
				boolean ignoreRespBody = LJTSDigUtils.ignoreBodyUrl(url);
				// 仅反馈之前, 忽略返回
				if (!ignoreRespBody && LJTrafficStats.isFeedbackWithoutBodyEnabled() && !LJTrafficStats.isPushSalvageEnabled()) {
					// The full body is dropped for ignored URLs, or when the without-body switch
					// is on while push salvage is off; push salvage overrides that switch.
					ignoreRespBody = true;
				}
				long byteCount = buffer.size();
				if (!ignoreRespBody) {
					long requestMaxLength = 1024 * 1024;
					if (byteCount <= requestMaxLength) {
						if (bean != null) {
							bean.respBody = _b;
						}
					}
				}
				// Base info is parsed even when the full body was dropped.
				if (bean != null) {
					bean.respBodyBaseInfo = parseResponseBody(response, _b);
				}
			} catch (Throwable e) {
				LJTSLog.w("Interceptor >> Response: e2:" + e.toString());
			}
		}
	}

	private Map<String, String> handleResponseHeader(Response response) {
		if (response == null) {
			return null;
		}
		Headers headers = response.headers();
		Map<String, String> retHeaders = null;
		if (headers.size() > 0) {
			retHeaders = new HashMap<>();
			Map<String, List<String>> headerMap = headers.toMultimap();
			Iterator<Map.Entry<String, List<String>>> iterator = headerMap.entrySet().iterator();

			while (iterator.hasNext()) {
				Map.Entry<String, List<String>> ne = iterator.next();
				List<String> values = ne.getValue();
				if (values != null && !values.isEmpty()) {
					StringBuffer tempVal = new StringBuffer();
					for (String sv : values) {
						tempVal.append(sv).append(",");
					}
					retHeaders.put(ne.getKey(), tempVal.substring(0, tempVal.length() - 1));
				}
			}
		}
		return retHeaders;
	}

	/**
	 * 解析response Body的各种参数
	 */
	private LJTSBizBodyBean parseResponseBody(Response response, String str) {
		// Returns null for an empty body, an unsuccessful response, or text that is not a JSON
		// object, such as an array or HTML.
		if (response == null) {
			return null;
		}
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		if (!response.isSuccessful()) {
			return null;
		}
		JSONObject json;
		try {
			json = new JSONObject(str);
		} catch (JSONException e) {
			LJTSLog.w("Interceptor >> parseResponseBody e:" + e.toString());
			return null;
		}
		return LJTSResponseHelper.parseResponseBody(json);
	}


	private static String protocol(Protocol protocol) {
		return protocol == Protocol.HTTP_1_0 ? "HTTP/1.0" : "HTTP/1.1";
	}

	/**
	 * Escaping a percent sign not followed by two hex digits as %25, and each plus as %2B, makes
	 * "a+b%zz" decode back to "a+b%zz" instead of failing or turning plus into a space. On failure
	 * the string as replaced so far is returned.
	 */
	private static String replacerAndURLDecode(String str) {
		String value = str;
		try {
			value = value.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
			value = value.replaceAll("\\+", "%2B");
			value = URLDecoder.decode(value, "utf-8");
		} catch (Exception e) {
		}
		return value;

	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request.Builder original = chain.request().newBuilder();
		original.addHeader(REQ_ID, UUID.randomUUID().toString());
		if (LJTSHeaderExpander.isAddOaidHeader()) {
			original.addHeader(PRIREVIO_OA_ID, LJTSHeaderExpander.getOAID());
		}
		Request request = original.build();
		if (!LJTrafficStats.isEnabled()) {
			return chain.proceed(request);
		} else {
			Response response;
			// The failure is logged with its stack trace and rethrown unchanged, and nothing is
			// recorded for that call.
			try {
				response = chain.proceed(request);
			} catch (Exception e) {
				LJTSLog.w("Interceptor >> HTTP FAILED:");
				LJTSLog.w("Interceptor >> " + LJQStackTraceUtils.getStackTrace(e));
				throw e;
			}
			handleIntercept(response);
			return response;
		}
	}

}
