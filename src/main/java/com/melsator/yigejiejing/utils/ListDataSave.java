package com.melsator.yigejiejing.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of strings kept as a JSON array under a key in the settings (SPUtil).
 */
public class ListDataSave {

    private static final Gson GSON = new Gson();

    /**
     * The stored list, or an empty one; the caller may change it and save it back.
     */
    public static List<String> getDataList(Context context, String key) {
        String json = SPUtil.getString(context, key, null);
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
        SPUtil.putString(context, key, GSON.toJson(list != null ? list : new ArrayList<String>()));
    }
}
