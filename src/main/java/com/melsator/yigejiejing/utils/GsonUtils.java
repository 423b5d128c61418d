package com.melsator.yigejiejing.utils;

import com.google.gson.Gson;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * JSON request bodies.
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** The map as a JSON object body. */
    public static RequestBody toRequestBody(Map<String, ?> map) {
        return RequestBody.create(JSON, GSON.toJson(map));
    }
}
