/*
 * Conditional debug logging: while the public isTestImsi flag is true, i logs the message at info
 * level under the tag "DEBUG" with a fixed prefix, and e prints the exception's stack trace;
 * otherwise both do nothing.
 */
package com.zalnotec.android.tcsdk.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;

/**
 * 个性化日志打印
 */
public class CXLog {
    private static String tag = null;
    private static HashSet<String> imsiCache = new HashSet<String>();

    public static boolean isTestImsi = true;

    public static void i(Object message) {
        if (isTestImsi) {
            if (TextUtils.isEmpty(tag)) {
                tag = "DEBUG";
            }
            // A null message logs the prefix alone.
            Log.i(tag, getLogPrefix() + (message != null ? message.toString() : ""));
        }
    }

    public static void e(Exception e) {
        if (isTestImsi) {
            e.printStackTrace();
        }
    }

    private static String getLogPrefix() {
        return "示例sdk日志:";
    }
}
