/*
 * Mutable static display switches: portrait is allowed by default and outside touch is off by
 * default.
 */
package com.zalnotec.android.tcsdk.config;

public class ConfigInfo {

    public static boolean allowPORTRAIT = true;

    public static boolean touchOUTSIDE = false;

}
