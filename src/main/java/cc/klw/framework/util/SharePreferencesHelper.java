/*
 * Singleton wrapper that reads and writes one string in a named SharedPreferences file.
 */
package cc.klw.framework.util;

import android.content.Context;

public class SharePreferencesHelper {
    private static final SharePreferencesHelper instance = new SharePreferencesHelper();

    public static SharePreferencesHelper getInstance() {
        return instance;
    }

    public boolean setCommonPreferences(Context context, int mode, String name, String key, String value) {
        // commit writes synchronously and returns false if the write failed, so callers can check
        // the result.
        return context.getSharedPreferences(name, mode).edit().putString(key, value).commit();
    }

    public String getCommonPreferences(Context context, int mode, String name, String key, String defVal) {
        return context.getSharedPreferences(name, mode).getString(key, defVal);
    }
}
