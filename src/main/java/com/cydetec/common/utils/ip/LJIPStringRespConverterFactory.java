/*
 * Retrofit converter factory that returns the raw response text for calls declared with a String
 * body.
 */
package com.cydetec.common.utils.ip;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Hands the IP lookups that answer plain text their body as a String.
 */
class LJIPStringRespConverterFactory extends Converter.Factory {

    static LJIPStringRespConverterFactory create() {
        return new LJIPStringRespConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Other types get null, which leaves them to the other registered factories.
        if (type != String.class) {
            return null;
        }
        return new Converter<ResponseBody, String>() {
            @Override
            public String convert(ResponseBody value) throws IOException {
                try {
                    return value.string();
                } finally {
                    // The finally closes the body even when reading fails, releasing the response.
                    value.close();
                }
            }
        };
    }
}
