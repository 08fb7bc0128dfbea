/*
 * Wraps one shared Gson instance to convert between JSON strings and objects, and defines status
 * and error string constants. Only parseJson and serializeToJson handle bad input themselves; the
 * other two methods let Gson exceptions reach the caller.
 */
package com.http.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HttpJson
{
    public static final String errorNet = "errorNet";

    public static final String errorCode = "errorService";

    public static final String INTERFACE_STATECODE_FAIL = "failed";
    public static final String INTERFACE_STATECODE_SUCCESS = "success";

    private static Gson        gson     = new Gson();

    /**
     * Json转为Bean
     */
    public static <T> T parseJson(Class<T> type, String json)
    {
        // Returns null for empty input or malformed JSON instead of throwing; a syntax error also
        // replaces the shared Gson instance.
        T t = null;
        if (!TextUtils.isEmpty(json))
        {
            try
            {
                t = gson.fromJson(json, type);
            }
            catch (JsonSyntaxException e)
            {
                gson = new Gson();
            }
        }
        return t;
    }

    /**
     * Json转为List
     */
    public static <T> List<T> parseJsonList(Class<T> type, String json)
    {
        // Builds the runtime type ArrayList<type>, since a Class alone cannot carry the list's
        // element type.
        return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, type).getType());
    }

    /**
     * Json转为Bean
     */
    public static <T> T deserializeByJson(String json, Type type)
    {
        // The type may be any generic Type, such as one from a TypeToken; there is no empty check.
        return gson.fromJson(json, type);
    }

    /**
     * 对象转为Json,为空时返回空字符串
     */
    public static <T> String serializeToJson(T t)
    {
        if (t == null)
            return "";
        return gson.toJson(t);
    }
}
