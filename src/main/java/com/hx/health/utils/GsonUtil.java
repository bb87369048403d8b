/*
 * Wraps Gson for turning objects into JSON and back. One lazily created Gson, kept in a static
 * field, serves both getters, so they return the same instance with pretty printing, no HTML
 * escaping and null fields written. getJson and GetHtmlJson return "{}" for null or empty-string
 * input, and the parse methods read through the shared instance.
 */
package com.hx.health.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class GsonUtil {
    /**
     * Whichever getter runs first creates this instance, and both getters hand it out.
     */
    private static Gson gson;

    public static Gson getGsonFilterNull() {

        if (gson == null) {
            gson = new GsonBuilder()
                    .setPrettyPrinting()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .create();
        }
        return gson;
    }

    public static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .setPrettyPrinting()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .create();
        }
        return gson;
    }

    public static String getJson(Object obj) {

        String jsonRet;
        // equals("") is true only for an empty String; both cases yield "{}" built by org.json.
        if (obj == null || obj.equals("")) {
            return (new JSONObject()).toString();
        } else {
            jsonRet = getGsonFilterNull().toJson(obj);
        }

        return jsonRet;
    }

    public static String GetHtmlJson(Object obj) {
        String jsonRet;
        if (obj == null || obj.equals("")) {
            return (new JSONObject()).toString();
        } else {
            // A fresh Gson per call gives compact output without HTML escaping, and it omits null
            // fields under Gson's default.
            jsonRet = (new GsonBuilder().disableHtmlEscaping().create()).toJson(obj);
        }
        return jsonRet;
    }


    /**
     * Use this overload for generic targets such as a TypeToken-built list type; Gson returns null
     * for null or empty json.
     */
    public static <T> T getModel(String json, Type type) {
        Gson model = getGson();
        T t = model.fromJson(json, type);
        return t;
    }

    public static <T> T getModel(String json,Class<T> clazz) {
        Gson model = getGson();
        T t = model.fromJson(json, clazz);
        return t;
    }

    /**
     *
     * @param json 需要解析的json
     * @param <T> 解析对象的实体
     * @return T
     */
    public static <T> T getModel(String json) {
        Gson model = getGson();
        T t = model.fromJson(json,new TypeToken<T>(){}.getType());
        return t;
    }
    /**
     * type must describe a type assignable to ArrayList, since the result is assigned without a
     * checked cast.
     */
    public static <T> ArrayList<T> jsonToArrayList(String json, Type type) {
        Gson gson = getGson();
        ArrayList<T> accountList = gson.fromJson(json, type);
        return accountList;
    }
}
