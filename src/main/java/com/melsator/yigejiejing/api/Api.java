package com.melsator.yigejiejing.api;

import android.os.Build;

/**
 * Device fields sent with every request, and the server address.
 */
public class Api {
    public static final String BRAND = Build.BRAND;
    public static final String DEVICE_MODEL = Build.MODEL;
    /**
     * Server base URL, ending with '/'. MyApplication sets it at start-up from R.string.base_url
     * (or the system property app.baseUrl); RetrofitUtils rebuilds its client when it changes.
     */
    public static String baseUrl;
}
