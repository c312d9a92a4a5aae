/*
 * Stand-in for the Toutiao ad-attribution SDK (com.bytedance.applog, served by no registry): it
 * sends nothing and keeps what it was told in calls, so that a run can read it; the device ids are
 * made at init.
 */
package com.bytedance.applog;

import android.content.Context;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {
    /** Every call, as "name key=value ...", oldest first. */
    public static final List<String> calls = new CopyOnWriteArrayList<String>();
    private static String did = "";

    public static void init(Context context, InitConfig config) {
        did = UUID.randomUUID().toString();
        calls.add("init aid=" + config.aid + " channel=" + config.channel);
    }

    public static String getSsid() {
        return did.isEmpty() ? "" : "ssid-" + did;
    }

    public static String getDid() {
        return did;
    }

    public static String getIid() {
        return did.isEmpty() ? "" : "iid-" + did;
    }

    public static void onResume(Context context) {
        calls.add("onResume");
    }

    public static void onPause(Context context) {
        calls.add("onPause");
    }
}
