package com.melsator.yigejiejing.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Starts the third-party SDKs (analytics). Only called once the user has accepted the privacy
 * dialog.
 */
public class SDKInit {

    private static SDKInit instance;

    private SDKInit() {
    }

    public static synchronized SDKInit getInstance() {
        if (instance == null) {
            instance = new SDKInit();
        }
        return instance;
    }

    public void init(Context context) {
        MobclickAgent.init(context.getApplicationContext());
    }
}
