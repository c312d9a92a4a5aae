/*
 * Thin wrappers over android.util.Log info and error calls, all gated by the logTAG constant; the
 * one-argument forms use the fixed tag log.
 */
package com.zalnotec.android.tcsdk.tools;

import android.util.Log;

public class LoggerUtils {

    public static final String TAG = "log";
    public static final boolean logTAG = true;

    public static void i(String debugData) {
        if (logTAG) {
            Log.i(TAG, debugData);
        }
    }
    public static void i(String debugTag,String debugData) {
        if (logTAG) {
            Log.i(debugTag, debugData);
        }
    }

    public static void e(String debugData) {
        if (logTAG) {

            // Error text is prefixed with " :", so e("x") logs " :x".
            Log.e(TAG," :" + debugData);
        }
    }
    public static void e(String debugTag,String debugData) {
        if (logTAG) {

            Log.e(debugTag," :" + debugData);
        }
    }

}
