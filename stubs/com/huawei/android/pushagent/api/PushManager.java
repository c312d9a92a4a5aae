/*
 * Stand-in for Huawei push 2.x's token request (served by no registry): this device's push token
 * goes to the app's registered receiver on this machine, as the push service would send it.
 */
package com.huawei.android.pushagent.api;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {
    /** This device's token; a test's own call may change it, as the push service may. */
    public static String deviceToken = UUID.randomUUID().toString().replace("-", "");

    public static void requestToken(Context context) {
        Intent intent = new Intent(PushEventReceiver.ACTION_REGISTRATION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("device_token", deviceToken);
        intent.putExtra("belongId", "1");
        context.sendBroadcast(intent);
    }
}
