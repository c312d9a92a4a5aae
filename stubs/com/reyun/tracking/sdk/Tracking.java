/*
 * Stand-in for the Reyun tracking SDK (served by no registry): it sends nothing and keeps what it
 * was told in calls, so that a run can read it; the device id is made at init.
 */
package com.reyun.tracking.sdk;

import android.content.Context;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tracking {
    /** Every call, as "name value ...", oldest first. */
    public static final List<String> calls = new CopyOnWriteArrayList<String>();
    private static String deviceId = "";

    public static void setDebugMode(boolean debug) {
        calls.add("debug " + debug);
    }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        deviceId = UUID.randomUUID().toString();
        calls.add("init " + appKey + " " + channelId);
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setRegisterWithAccountID(String accountId) {
        calls.add("register " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        calls.add("login " + accountId);
    }
}
