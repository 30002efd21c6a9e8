/*
 * Retrofit converter that reads a response body once as a string and parses it: into an org.json
 * JSONObject or JSONArray when exactly that class is requested, otherwise with Gson.
 */
package com.xa.heard.model.convert;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;

    GsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String response = value.string();
        // The finally closes the body whether parsing returns or throws.
        try {
            return getResponseBody(response);
        } finally {
            value.close();
        }
    }

    private T getResponseBody(String response) {
        //目标类型为 JSONObject / JSONArray 时直接解析，其余交给 Gson
        if (type instanceof Class<?>) {
            // Only a raw Class reaches these checks; a parameterized type like List<Foo> goes
            // straight to Gson. A JSONException is printed, and control then falls through to
            // Gson.
            Class<?> classType = (Class) type;
            if (classType.equals(JSONObject.class)) {
                try {
                    return (T) new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (classType.equals(JSONArray.class)) {
                try {
                    return (T) new JSONArray(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return gson.fromJson(response, type);
    }
}
