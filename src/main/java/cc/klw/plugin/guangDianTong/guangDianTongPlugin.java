/*
 * Forwards the framework's statistics callbacks to GDTAction and ActionUtils, and mirrors several
 * of them through EventUtil. initStatisticsSDK initialises GDTAction immediately, but only in the
 * app's main process, found by matching the current process name to the package name. Register,
 * login, checkout, purchase and role events become action calls, and purchase amounts are
 * converted to fen first. onResume logs a START_APP action on every resume, and on API 23+ only
 * while READ_PHONE_STATE is granted.
 */
package cc.klw.plugin.guangDianTong;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cc.klw.framework.bean.KlwPayParam;
import cc.klw.framework.bean.KlwRoleParam;
import cc.klw.framework.plugin.IStatistics;
import cc.klw.framework.util.KlwLogUtil;
import cc.klw.framework.util.PlatformConfig;
import cc.klw.framework.util.StringUtil;
import org.xutils.x;
import cc.klw.plugin.util.EventUtil;

import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class guangDianTongPlugin implements IStatistics {
    /**
     * These fields are set only by initGDT. They hold "0" when the configuration keys are missing.
     */
    private String mGDT_userActionSetId;
    private String mGDT_appSecretKey;

    /**
     * Both constructors do nothing; the Activity argument is ignored.
     */
    public guangDianTongPlugin(Activity ctx) {

    }

    public guangDianTongPlugin() {

    }

    @Override
    public void initStatisticsSDK(Context act) {
        KlwLogUtil.d("guangDianTong:initStatisticsSDK");
        initGDT(act);
    }

    /**
     * 初始化广点通
     *
     * @param ctx
     */
    private void initGDT(Context ctx) {

        // Secondary processes have a different process name, so they skip init. If the pid is not
        // found, getAppName returns "" and init is skipped as well.
        int pID = android.os.Process.myPid();
        String processAppName = getAppName(pID);
        if (!TextUtils.isEmpty(processAppName) && processAppName.equalsIgnoreCase(x.app().getPackageName())) {

            KlwLogUtil.d("guangDianTong:initGDT");

            mGDT_userActionSetId = PlatformConfig.getInstance().getData("KLW_GDTUserActionSetId", "0");
            mGDT_appSecretKey = PlatformConfig.getInstance().getData("KLW_GDTAppSecretKey", "0");

            KlwLogUtil.d("guangDianTong:initWithKeyAndChannelId -> mGDT_userActionSetId:" + mGDT_userActionSetId);
            // Init uses the context passed to initStatisticsSDK, not x.app().
            GDTAction.init(ctx, mGDT_userActionSetId, mGDT_appSecretKey);

            SortedMap<String, String> sdkParam = new TreeMap<>();
            sdkParam.put("userActionSetId", mGDT_userActionSetId);
            sdkParam.put("appSecretKey", mGDT_appSecretKey);
            EventUtil.uploadSDKEventLog(EventUtil.EVENT_INIT, sdkParam);
            KlwLogUtil.d("guangDianTong:GDTAction.init:" + mGDT_userActionSetId);
        }
    }

    /**
     * Scans the running process list linearly for the matching pid and returns its name. If no
     * entry matches, it returns the empty string.
     */
    private String getAppName(int pID) {

        String processName;

        ActivityManager actManager = (ActivityManager) x.app().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = actManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcesses) {
            if (appProcessInfo.pid == pID) {
                processName = appProcessInfo.processName;
                return processName;
            }
        }

        processName = "";

        return processName;
    }

    @Override
    public void setRegisterSuccess(SortedMap<String, String> param) {
        try {
            String isSync = param.get("isSync");
            String type = param.get("type");
            String msg = param.get("msg");
            if (!StringUtil.isEmpty(isSync) && Boolean.parseBoolean(isSync)) {
                KlwLogUtil.d("guangDianTong:setRegisterSuccess:" + param);

                GDTAction.logAction("REGISTER");
                KlwLogUtil.d("GDTAction.logAction(ActionType.REGISTER);");
                EventUtil.uploadSDKEventLog(EventUtil.EVENT_REGISTER, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            KlwLogUtil.e("guangDianTong:setRegisterSuccess:" + param);
        }
    }

    /**
     * 登录成功
     */
    @Override
    public void setLoginSuccess(SortedMap<String, String> param) {

        // Every login is reported as successful with a fixed method label; param is only logged.
        ActionUtils.onLogin("官方sdk", true);
        KlwLogUtil.d("guangDianTong:setLoginSuccess:" + param);
        EventUtil.uploadSDKEventLog(EventUtil.EVENT_LOGIN, null);

    }

    /**
     * 开始支付
     *
     * @param payParam
     * @param param
     */
    @Override
    public void setPaymentStart(KlwPayParam payParam, SortedMap<String, String> param) {

        KlwLogUtil.d("guangDianTong:setPaymentStart:");
        KlwLogUtil.d("GDTAction.logAction(ActionType.COMPLETE_ORDER);");
        // The call passes a fixed quantity of 1 and the "¥" currency symbol, and productName is
        // passed twice. No success or isSync check is applied, and payParam must be non-null.
        ActionUtils.onCheckout(payParam.getProductDesc(), payParam.getProductName(), payParam.getProductId(), 1, false, payParam.getProductName(), "¥", true);
    }

    /**
     * 支付
     */
    @Override
    public void setPayment(KlwPayParam payParam, SortedMap<String, String> param) {

        KlwLogUtil.d("guangDianTong:setPayment:" + param);
        KlwLogUtil.d("setGamePayment payParam:-> " + payParam);
        // With a non-null payParam, the price comes from payParam and isSync is not consulted.
        // Otherwise the amount is read from the param map.
        if (payParam != null) {
            double price;
            // The price is converted to fen and rounded, e.g. 6.0 becomes 600 and 0.29 becomes 29.
            price = payParam.getPrice() * 100;
            JSONObject actionParam = new JSONObject();
            try {
                // The rounded fen amount is stored as a string, for example "600".
                actionParam.put("value", ("" + Math.round(price)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GDTAction.logAction("PURCHASE", actionParam);
            EventUtil.uploadSDKEventLog(EventUtil.EVENT_PAY, null);
            KlwLogUtil.d("guangDianTong:GDTAction.logAction(ActionType.PURCHASE,actionParam);");
        } else {
            try {
                String isSync = param.get("isSync");
                String type = param.get("type");
                String productName = param.get("productName");
                String amount = param.get("amount");
                String msg = param.get("msg");
                // The isSync gate applies only on this fallback path.
                if (!StringUtil.isEmpty(isSync) && Boolean.parseBoolean(isSync)) {

                    double price;
                    // Example: amount "12.5" gives 12.5, then 1250.0, which rounds to 1250 and is
                    // stored as "1250". A null or non-numeric amount throws, is caught, and the
                    // purchase goes unreported.
                    price = Double.valueOf(amount);
                    JSONObject actionParam = new JSONObject();
                    try {
                        actionParam.put("value", ("" + Math.round(price * 100)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    GDTAction.logAction("PURCHASE", actionParam);
                    EventUtil.uploadSDKEventLog(EventUtil.EVENT_PAY, null);
                    KlwLogUtil.d("guangDianTong:GDTAction.logAction:" + param);
                }
            } catch (Exception e) {
                e.printStackTrace();
                KlwLogUtil.e("guangDianTong:setPayment:" + param);
            }
            // This log is written whether or not the purchase was reported.
            KlwLogUtil.d("guangDianTong:setPayment:" + param);
        }
    }

    @Override
    public void setGameEvent(KlwRoleParam roleParam, String eventName) {

        KlwLogUtil.d("guangdiantong:setGameEvent:" + eventName);

        // Only "createRole" and "roleUpLevel" are handled, and roleParam must be non-null for
        // them.
        if ("createRole".equals(eventName)) {

            ActionUtils.onCreateRole(roleParam.getRoleName());

            KlwLogUtil.d("guangdiantong:ActionUtils.onCreateRole" + eventName);

        } else if ("roleUpLevel".equals(eventName)) {

            ActionUtils.onUpdateLevel(roleParam.getRoleLevel());
            KlwLogUtil.d("guangdiantong:ActionUtils.onUpdateLevel" + eventName);
        }

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        KlwLogUtil.d("guangDianTong:onResume");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            KlwLogUtil.d("guangDianTong:onResume VERSION_CODES >  6");

            // If the permission is missing, nothing is logged for this resume. A later resume logs
            // START_APP once the permission has been granted.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                KlwLogUtil.d("guangDianTong:onResume has READ_PHONE_STATE");
                gdtActionStartApp();
            } else {
                KlwLogUtil.d("guangDianTong:onResume not has READ_PHONE_STATE");
            }
        } else {
            KlwLogUtil.d("guangDianTong:onResume VERSION_CODES <  6");

            gdtActionStartApp();
        }
    }

    /**
     * Sends START_APP with a fixed length_of_stay of 1. It also uploads EVENT_INIT each time, so
     * EventUtil records an init entry on every qualifying resume.
     */
    private void gdtActionStartApp() {
        JSONObject actionParam = new JSONObject();
        try {
            actionParam.put("length_of_stay", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GDTAction.logAction("START_APP", actionParam);
        KlwLogUtil.d("guangDianTong:GDTAction.logAction(ActionType.START_APP);");
        EventUtil.uploadSDKEventLog(EventUtil.EVENT_INIT, null);
    }

    @Override
    public void onStop(Activity act) {

    }

    @Override
    public void onPause(Activity act) {

    }

    @Override
    public void onDestroy(Activity act) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
