/*
 * Retrofit converter factory that turns response bodies declared as JSONObject into parsed
 * org.json objects.
 */
package com.cydetec.common.utils.ip;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Parses the IP lookups typed with JSONObject.
 */
class LJIPJSONObjectRespConverterFactory extends Converter.Factory {

    static LJIPJSONObjectRespConverterFactory create() {
        return new LJIPJSONObjectRespConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit that this factory does not handle the type, so Retrofit
        // asks the next registered factory.
        if (type != JSONObject.class) {
            return null;
        }
        return new Converter<ResponseBody, JSONObject>() {
            @Override
            public JSONObject convert(ResponseBody value) throws IOException {
                try {
                    return new JSONObject(value.string());
                } catch (JSONException e) {
                    // Wrapping the parse error in IOException makes malformed JSON fail the call
                    // the same way a network error does.
                    throw new IOException(e);
                } finally {
                    // The body is closed on every path, parse failure included, which releases the
                    // response.
                    value.close();
                }
            }
        };
    }
}
