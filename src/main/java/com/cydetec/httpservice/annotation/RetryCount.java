/*
 * Runtime-retained annotation for service methods giving a retry count; runtime retention lets it
 * be read through reflection.
 */
package com.cydetec.httpservice.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import rx.annotations.Beta;

/**
 * 标注在 service 方法上，指定请求的重试次数
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD })
@Beta
public @interface RetryCount {
	// Defaults to 1 when the annotation leaves count out.
	int count() default 1;
}
