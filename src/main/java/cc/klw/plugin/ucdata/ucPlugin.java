/*
 * Reports game events (initialization, registration, payment, role creation and level-up) to the
 * Gism analytics SDK and mirrors each one to the framework's own event log through EventUtil.
 * initStatisticsSDK must run first. It stores the app and channel ids in fields and configures and
 * starts Gism, but it returns before doing any of that when the current process is not the app's
 * main process. The other callbacks send their Gism events with no check of their own that init
 * ran. Login, payment start and the activity lifecycle hooks only log or do nothing.
 */
package cc.klw.plugin.ucdata;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import cc.klw.framework.KlwSDKConfig;
import cc.klw.framework.bean.KlwPayParam;
import cc.klw.framework.bean.KlwRoleParam;
import cc.klw.framework.plugin.IStatistics;
import cc.klw.framework.util.KlwLogUtil;
import cc.klw.framework.util.PlatformConfig;
import org.xutils.x;
import cc.klw.plugin.util.EventUtil;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;

import java.lang.reflect.Field;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class ucPlugin implements IStatistics {

    /**
     * Read from platform config, or "0" when the key is absent; assigned only in
     * initStatisticsSDK, so it stays null if init returned early.
     */
    private String mAppId;
    private String mChannelId;

    public ucPlugin(Activity context) {

    }

    public ucPlugin() {
    }

    @Override
    public void initStatisticsSDK(Context act) {
        //Process Name limit
        int pID = android.os.Process.myPid();
        // The process name comes back empty if no running process has this pid, and that also
        // skips init.
        String processAppName = getAppName(pID);
        // Only the main process has a process name equal to the package name, so init runs there
        // and nowhere else.
        if (TextUtils.isEmpty(processAppName) || !processAppName.equalsIgnoreCase(x.app().getPackageName())) {
            return;
        }

        mAppId  = PlatformConfig.getInstance().getData("KLW_UC_SDK_ID", "0");
        mChannelId  = KlwSDKConfig.KLW_CHANNEL_ID;
        KlwLogUtil.d("ucPlugin:initWithKeyAndChannelId:"+mAppId+":"+mChannelId);

        // Game package name, lower-cased, is passed to Gism as the app name and uploaded as
        // uc_appName; it is an empty string when unset.
        String name  = PlatformConfig.getInstance().getData("KLW_GAME_PKG", "");
        name = name.toLowerCase();


        GismSDK.debug();
        // enable the Gism SDK's internal flag via reflection
        try
        {
            // A static field of an SDK class is set to true before init; if the class or field
            // cannot be found, the stack trace is printed and init still proceeds.
            Class clz = Class.forName("com.gism.tool.b");
            Field field = clz.getDeclaredField("a");
            field.setAccessible(true);
            field.set(null, true);
        }catch (Exception e) {
            e.printStackTrace();
        }

        GismSDK.init(GismConfig.newBuilder(x.app())
                .appID(mAppId)
                .appName(name)
                .appChannel(mChannelId)
                .build()
        );


        // The TreeMap supplies the SortedMap that the upload takes, ordered by key.
        SortedMap<String, String> sdkParam = new TreeMap<>();
        sdkParam.put("uc_appID", mAppId);
        sdkParam.put("uc_appName", name);
        sdkParam.put("uc_ChannelId", mChannelId);
        EventUtil.uploadSDKEventLog(EventUtil.EVENT_INIT,sdkParam);
        KlwLogUtil.d("ucPlugin:GismSDK.init:"+mAppId+":"+name+":"+mChannelId);

    }

    /**
     * Scans the running processes for the given pid and returns that process's name, or an empty
     * string when none matches.
     */
    private String getAppName(int pID) {
        ActivityManager actManager = (ActivityManager) x.app().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = actManager.getRunningAppProcesses();
        String processName;
        for (ActivityManager.RunningAppProcessInfo info : appProcesses) {
            if (info.pid == pID) {
                processName = info.processName;
                return processName;
            }
        }
        processName = "";
        return processName;
    }

    @Override
    public void setRegisterSuccess(SortedMap<String, String> param) {
        // Registration is always reported as successful with a fixed register type; the param map
        // is only logged.
        GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
                .isRegisterSuccess(true)
                .registerType("官方sdk").build());

        EventUtil.uploadSDKEventLog(EventUtil.EVENT_REGISTER,null);

        KlwLogUtil.d("ucPlugin:setRegisterSuccess:"+param);
    }

    @Override
    public void setLoginSuccess(SortedMap<String, String> param) {
        KlwLogUtil.d("ucPlugin:setLoginSuccess:"+param);
    }

    @Override
    public void setPaymentStart(KlwPayParam klwPayParam, SortedMap<String, String> param) {
        KlwLogUtil.d("ucPlugin:setPaymentStart:"+param);
    }

    @Override
    public void setPayment(KlwPayParam klwPayParam, SortedMap<String, String> param) {

        // If klwPayParam is null or the product id is not numeric (e.g. "abc"), the exception is
        // swallowed and contentID stays 0.
        long contentID = 0;
        try {
            contentID = Long.parseLong(klwPayParam.getProductId());
        }catch (Exception e){

        }

        // Always reported as a successful single-item payment; the price is cast to float, so large
        // amounts can lose precision. A channel payment comes without payParam, its amount and
        // product in the map.
        float amount = klwPayParam != null ? (float) klwPayParam.getPrice() : Float.parseFloat(param.get("amount"));
        String productName = klwPayParam != null ? klwPayParam.getProductName() : param.get("productName");
        GismSDK.onEvent(GismEventBuilder.onPayEvent()
                .isPaySuccess(true)
                .payAmount(amount)
                .contentName(productName)
                .contentID(contentID)
                .contentNum(1)
                .payChannelName("官方sdk")
                .moneyType("¥")//set the money type
                .build());

        // The pay upload carries no fields, only the event name.
        EventUtil.uploadSDKEventLog(EventUtil.EVENT_PAY,null);
        KlwLogUtil.d("ucPlugin:setPayment:"+param);
    }

    @Override
    public void setGameEvent(KlwRoleParam roleParam, String eventName) {
        KlwLogUtil.d("ucPlugin:setGameEvent:"+eventName);

        // Only createRole and roleUpLevel are forwarded; any other event name is only logged, and
        // roleParam is read only in the level-up branch.
        if("createRole".equals(eventName)){
            GismSDK.onEvent(GismEventBuilder.onRoleEVent().build());
            EventUtil.uploadSDKEventLog(EventUtil.EVENT_CREATE_ROLE,null);
        }else if("roleUpLevel".equals(eventName)){
            GismSDK.onEvent(GismEventBuilder.onUpgradeEvent()
                    .level(roleParam.getRoleLevel())
                    .build());

            SortedMap<String, String> sdkParam = new TreeMap<>();
            // The level goes to Gism as a number and to the event log as a string, e.g. 12 becomes
            // "12".
            sdkParam.put("roleLevel", roleParam.getRoleLevel()+"");


            EventUtil.uploadSDKEventLog(EventUtil.EVENT_LEVEL_UP,sdkParam);
        }
    }

    /**
     * The IStatistics lifecycle hooks never touch Gism; onResume and onStop only log.
     */
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        KlwLogUtil.d("ucPlugin:onResume:");
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {
        KlwLogUtil.d("ucPlugin:onStop:");
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
