/*
 * Handles the broadcasts sent when a push notification built by NotifyUtils is tapped or
 * dismissed, reading the PushBean stored under the pushbean extra. A tap reports action 1 and,
 * when the bean's action is 1, opens the game's launch activity; a dismissal reports action 0. In
 * both cases the message id and the bean's action type are posted back through
 * KlwHttpUtil.sdkPushCallback, whose result is only logged.
 */
package cc.klw.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import cc.klw.framework.util.AppInfo;
import cc.klw.framework.util.KlwHttpUtil;
import cc.klw.framework.util.KlwLogUtil;
import cc.klw.model.PushBean;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 推送状态广播接收者
 */

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    private static String TAG = "NotificationBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        String action = intent.getAction();
        PushBean pushbean = (PushBean) intent.getSerializableExtra("pushbean");

        SortedMap<String,String> sdkParam = new TreeMap<>();
        sdkParam.put("msg_id",pushbean.getMessageID());
        // The bean's action type is sent as a string, e.g. 1 becomes "1".
        sdkParam.put("type",pushbean.getAction()+"");
        // These action strings must match the ones NotifyUtils sets on its pending intents; any
        // other action is still reported, but with no action key.
        if (action.equals("notification_clicked")) {
            sdkParam.put("action","1");
            switch (pushbean.getAction()) {
                case 1: {
                    //open game
                    Intent launchIntent = pm.getLaunchIntentForPackage(AppInfo.getAppPackage());
                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK is required because a receiver's context is not an activity.
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(launchIntent);
                    break;
                }
                default: {
                    break;
                }

            }
        }
        if (action.equals("notification_cancelled")) {
            sdkParam.put("action","0");
        }
        KlwHttpUtil.sdkPushCallback(sdkParam, new KlwHttpUtil.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                KlwLogUtil.d(TAG,"NotificationBroadcastReceiver push action callback onSuccess");
            }

            @Override
            public void onFaile(String message) {
                KlwLogUtil.d(TAG,"NotificationBroadcastReceiver push action  callback onFaile");
            }
        });
    }
}
