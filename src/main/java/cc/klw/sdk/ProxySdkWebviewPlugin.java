/*
 * Framework plugin hooks for the webview feature: init-success data goes to the WebviewPlugin
 * singleton after the base class has seen it, and the start and stop calls go to the base class.
 * isBackground is a static helper. It treats the app as in the background when its own process is
 * neither foreground nor visible, or when the keyguard restricts input.
 */
package cc.klw.sdk;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.text.TextUtils;

import cc.klw.framework.plugin.IPublicPlugin;
import cc.klw.sdk.web_ui.WebviewPlugin;

import java.util.List;

import org.json.JSONObject;

public class ProxySdkWebviewPlugin extends IPublicPlugin {

    @Override
    public void initSuccessData(JSONObject jsObj) {
        super.initSuccessData(jsObj);
        WebviewPlugin.getInstance().initSuccessData(jsObj);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
    }

    @Override
    public void onStart(Activity activity) {
        super.onResume(activity);
    }

    /**
     * 当前应用是否处于后台
     *
     * @param context
     * @return 是否处于后台
     */
    public static boolean isBackground(Context context) {
        // 获取activity管理
        android.app.ActivityManager activityManager = (android.app.ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        // 获取键盘锁
        KeyguardManager keyguardManager = (KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);

        // Each entry's process name is matched against the package name, and the loop stops at the
        // first match.
        List<android.app.ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // Stays false when no running process has the package's name.
        boolean isBack = false;
        for (android.app.ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (TextUtils.equals(appProcess.processName,
                    context.getPackageName())) {
                /*
                 * BACKGROUND=400 EMPTY=500 FOREGROUND=100 GONE=1000 PERCEPTIBLE=130
                 * SERVICE=300 VISIBLE=200
                 */
                boolean isBackground = appProcess.importance != android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.importance != android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;

                // A locked screen counts as background even for a foreground process. Example:
                // importance 100 with the keyguard active gives true, 200 with no keyguard gives
                // false, and 130 gives true.
                boolean isLockedState = keyguardManager.inKeyguardRestrictedInputMode();
                if (isBackground || isLockedState) {
                    isBack = true;
                } else {
                    isBack = false;
                }
                break;

            }
        }
        return isBack;
    }
}
