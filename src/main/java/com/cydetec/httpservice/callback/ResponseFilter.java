/*
 * Generic callback interface whose one method receives a value of type T.
 */
package com.cydetec.httpservice.callback;

public interface ResponseFilter<T> {
	void doFilter(T voicePlayer);
}
