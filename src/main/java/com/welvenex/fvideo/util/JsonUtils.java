package com.welvenex.fvideo.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class JsonUtils {

    /**
     * Returns null on any parse failure, so callers must null-check the result.
     */
    public static Object parseObject(Class<?> clazz, String json) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parses each array element on its own. Unlike parseObject, malformed JSON throws here. Empty
     * or null JSON gives an empty list.
     */
    public static <T> ArrayList<T> parseList(String json, Class<T> clazz) {
        Type type = new TypeToken<ArrayList<JsonObject>>() {
        }.getType();
        ArrayList<JsonObject> jsonObjects = new Gson().fromJson(json, type);
        ArrayList<T> arrayList = new ArrayList<>();
        if (jsonObjects == null) return arrayList;
        for (JsonObject jsonObject : jsonObjects) {
            arrayList.add(new Gson().fromJson(jsonObject, clazz));
        }
        return arrayList;
    }
}
