/*
 * Stand-in for Umeng analytics (com.umeng.analytics): the app's only contact with the analytics
 * service. No data is collected or sent; each call writes one log line.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public final class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    /** Starts the analytics session (called by SDKInit once the user has agreed). */
    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    /** Called before the app ends its own process. */
    public static void onKillProcess(Context context) {
        Log.i(TAG, "onKillProcess " + context.getPackageName());
    }
}
