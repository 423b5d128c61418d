package com.melsator.yigejiejing.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of strings kept as a JSON array under a key in the settings file "config".
 */
public class ListDataSave {

    private static final String FILE = "config";
    private static final Gson GSON = new Gson();

    /**
     * The stored list, or an empty one; the caller may change it and save it back.
     */
    public static List<String> getDataList(Context context, String key) {
        String json = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, null);
        List<String> list = null;
        if (json != null) {
            try {
                list = GSON.fromJson(json, new TypeToken<ArrayList<String>>() {
                }.getType());
            } catch (JsonParseException e) {
                list = null;
            }
        }
        return list != null ? list : new ArrayList<>();
    }

    public static void setDataList(Context context, String key, List<String> list) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
                .putString(key, GSON.toJson(list != null ? list : new ArrayList<String>()))
                .apply();
    }
}
