/*
 * Splits Retrofit's conversion in two. responseBodyConverter builds a GsonResponseBodyConverter
 * for every return type. requestBodyConverter hands each request to a retrofit2 Gson factory built
 * over the same Gson instance, so both directions share one configuration.
 */
package com.xa.heard.model.convert;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit's converter for the app's API: answers are read by GsonResponseBodyConverter (which
 * also hands back raw JSONObject / JSONArray bodies); request bodies are written by retrofit's own
 * Gson converter.
 */
public final class GsonConverterFactory extends Converter.Factory {
    private final Gson gson;
    private final retrofit2.converter.gson.GsonConverterFactory requests;

    public static GsonConverterFactory create() {
        return create(new Gson());
    }

    public static GsonConverterFactory create(Gson gson) {
        // Fails at creation on a null Gson rather than later, on the first conversion.
        if (gson == null) throw new NullPointerException("gson == null");
        return new GsonConverterFactory(gson);
    }

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
        this.requests = retrofit2.converter.gson.GsonConverterFactory.create(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Never returns null, so this factory claims every response type, and factories added
        // after it are not asked about responses.
        return new GsonResponseBodyConverter<>(gson, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return requests.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
