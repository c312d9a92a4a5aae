/*
 * Turns a password into its MD5 string, hashing the UTF-8 bytes.
 */
package com.zalnotec.android.tcsdk.tools;

import cc.klw.framework.util.MD5Util;

/** 密码 MD5 */
public class KSDKPsdMD5Utils {

    public static String getMd5Value(String password) {
        return MD5Util.getMd5(password, "UTF-8");
    }
}
