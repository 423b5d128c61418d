/*
 * Stores app settings in one private SharedPreferences file. Typed getters return the caller's
 * default when a key is absent, setters save with apply(), and the theme, token and account-id
 * helpers wrap them with fixed keys and defaults. Clearing a key makes its helper return that
 * default again.
 */
package com.melsator.yigejiejing.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in the SharedPreferences file "config".
 */
public class SPUtil {

    private static final String FILE = "config";
    private static final String THEME = "theme";
    private static final String TOKEN = "token";
    private static final String ACCOUNT_ID = "accountId";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read right after a put already sees the new value.
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static void removeString(Context context, String key) {
        // remove() drops the key whatever type it was stored as.
        sp(context).edit().remove(key).apply();
    }

    public static int getInt(Context context, String key, int def) {
        // A key stored as another type makes the getter throw ClassCastException, so each key must
        // keep a single type.
        return sp(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    /**
     * The chosen theme index (0–5), the same value as getInt(context, "theme", 5).
     */
    public static int getTheme(Context context) {
        return getInt(context, THEME, 5);
    }

    public static void putTheme(Context context, int theme) {
        putInt(context, THEME, theme);
    }

    /**
     * The login token, or "token_null" when not logged in.
     */
    public static String getToken(Context context) {
        return getString(context, TOKEN, "token_null");
    }

    public static void putToken(Context context, String token) {
        putString(context, TOKEN, token);
    }

    public static void clearToken(Context context) {
        removeString(context, TOKEN);
    }

    /**
     * The account id, or "" when none is stored.
     */
    public static String getAssId(Context context) {
        return getString(context, ACCOUNT_ID, "");
    }

    public static void putAssId(Context context, String accountId) {
        putString(context, ACCOUNT_ID, accountId);
    }

    public static void clearAccId(Context context) {
        removeString(context, ACCOUNT_ID);
    }
}
