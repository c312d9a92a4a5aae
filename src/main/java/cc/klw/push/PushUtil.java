/*
 * Checks whether the app may post notifications and opens the system page for this app's
 * notification settings. The one shared instance holds no state. goToSet launches that page from
 * the SDK's current activity when there is one, and otherwise from the application context.
 */
package cc.klw.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import org.xutils.x;

import cc.klw.openapi.KlwSDK;

/**
 * 通知权限: 是否开启, 以及打开本应用的通知设置页
 */
public class PushUtil {
    private static final PushUtil instance = new PushUtil();

    public static PushUtil getInstance() {
        return instance;
    }

    public boolean isNotificationEnabled(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm.areNotificationsEnabled();
    }

    public void goToSet() {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, x.app().getPackageName());
        // NEW_TASK is needed when the intent is started from the application context rather than
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        (KlwSDK.getInstance().getActivity() != null ? KlwSDK.getInstance().getActivity() : x.app()).startActivity(intent);
    }
}
