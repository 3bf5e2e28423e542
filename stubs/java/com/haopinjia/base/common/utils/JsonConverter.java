// Stand-in for the base library's JsonConverter (com.haopinjia.base.common.utils.JsonConverter),
// written from the app's callers: Gson underneath.
package com.haopinjia.base.common.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonConverter {

    private static final String TAG = "JsonConverter";
    private static final Gson GSON = new Gson();

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Null when the text is null, empty or not valid JSON for the class.
     */
    public static <T> T parseObjectFromJsonString(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            Log.w(TAG, "parseObjectFromJsonString: " + e);
            return null;
        }
    }

    /**
     * Null when the text is null, empty or not a valid JSON array of the class.
     */
    public static <T> List<T> parseListFromJsonString(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (JsonParseException e) {
            Log.w(TAG, "parseListFromJsonString: " + e);
            return null;
        }
    }
}
