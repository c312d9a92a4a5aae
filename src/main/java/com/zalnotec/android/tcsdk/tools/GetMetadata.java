/*
 * Reads entries from the app's manifest meta-data Bundle, fetched through PackageManager with
 * GET_META_DATA, and returns each one as a string after logging the key and value under the tag
 * JLSDK.
 */
package com.zalnotec.android.tcsdk.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zalnotec.android.tcsdk.utils.CzUtils;

/**
 * 读取AndroidMainFast中的Meta-data工具
 */

public class GetMetadata {
    /**
     * A missing key yields "0" through getInt's default. If the package lookup throws
     * NameNotFoundException, the stack trace is printed and "" is returned.
     */
    public static String getMateDataInteger(Context context, String key) {
        String value = "";
        try {

            ApplicationInfo appInfo = context.getPackageManager()
                .getApplicationInfo(CzUtils.getPackageName(context), PackageManager.GET_META_DATA);
            int vlInt = appInfo.metaData.getInt(key, 0);
            value = String.valueOf(vlInt);

            LoggerUtils.i("JLSDK", " app_key(" + key + ") : " + value);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Uses the untyped get, so an Integer entry of 5 comes back as "5", and a missing key comes
     * back as the four-letter text null via String.valueOf.
     */
    public static String getMateDataString(Context context, String key) {
        String value = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                .getApplicationInfo(CzUtils.getPackageName(context), PackageManager.GET_META_DATA);
            value = String.valueOf(appInfo.metaData.get(key));
            LoggerUtils.i("JLSDK", " app_key(" + key + ") : " + value);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

}
