package com.melsator.yigejiejing;

import android.app.Application;

import com.melsator.yigejiejing.api.Api;
import com.melsator.yigejiejing.utils.SDKInit;
import com.melsator.yigejiejing.utils.SPUtil;

public class MyApplication extends Application {

    /**
     * Theme colours, indexed by the stored "theme" value (SPUtil.getTheme), in the order of the
     * names in ThemeFragment: 樱花, 四季奶绿, 天空, 鲜橙, 星辰, 清凉薄荷. Index 5 is the light theme
     * (white bars, black title and dark status-bar font).
     */
    public static String[] themeColor = {"#E91E63", "#4CAF50", "#2196F3", "#FF9800", "#9C27B0", "#FFFFFF"};

    @Override
    public void onCreate() {
        super.onCreate();
        // The server address is a setting: res/values/config.xml, or the system property app.baseUrl.
        String baseUrl = System.getProperty("app.baseUrl", getString(R.string.base_url));
        Api.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        // SplashActivity initialises the SDKs only on the consent click; later launches do it here.
        if (SPUtil.getBoolean(this, "isdialog", false)) {
            SDKInit.getInstance().init(this);
        }
    }
}
