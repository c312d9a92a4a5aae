/*
 * Forwards the framework's statistics callbacks to TurboAgent, and mirrors each reported event
 * through EventUtil. initStatisticsSDK does not start TurboAgent itself. It only registers a
 * public-plugin listener, and TurboAgent is configured from PlatformConfig, activated and logged
 * once the framework calls initSuccessData. Register and payment are reported only when the
 * "isSync" entry reads true, and role events only for two event names. The lifecycle hooks do
 * nothing.
 */
package cc.klw.plugin.KuaiShou;

import android.app.Activity;
import android.content.Context;

import cc.klw.framework.KlwSDKConfig;
import cc.klw.framework.bean.KlwPayParam;
import cc.klw.framework.bean.KlwRoleParam;
import cc.klw.framework.plugin.IPublicPlugin;
import cc.klw.framework.plugin.IStatistics;
import cc.klw.framework.plugin.KlwPublicPlugin;
import cc.klw.framework.util.KSDKMsgUtil;
import cc.klw.framework.util.KlwLogUtil;
import cc.klw.framework.util.PlatformConfig;
import cc.klw.framework.util.StringUtil;
import org.xutils.x;
import cc.klw.openapi.KlwSDK;
import cc.klw.plugin.util.EventUtil;

import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class KuaiShouPlugin implements IStatistics {
    private final String TAG = KuaiShouPlugin.class.getSimpleName();

    /**
     * These three fields are filled only by initKuaiShou and stay null until the framework's init
     * success arrives.
     */
    private String mAppChannel;
    private String mKuaiShouAppId;
    private String mKuaiShouAppName;


    /**
     * The listener is handed to KlwPublicPlugin in initStatisticsSDK, and its initSuccessData
     * callback is what triggers TurboAgent setup.
     */
    private IPublicPlugin publicPlugin = new IPublicPlugin() {
        /**
         * 初始化成功之后
         *
         * @param jsObj
         */
        @Override
        public void initSuccessData(JSONObject jsObj) {
            super.initSuccessData(jsObj);
            KlwLogUtil.d("kuaishouPlugin:initSuccessData");
            // Setup is deferred to here so that it runs after framework init succeeds, not when
            // initStatisticsSDK is called. It runs again on every initSuccessData call.
            initKuaiShou();
        }
    };

    private void initKuaiShou() {
        KlwLogUtil.d(TAG, "TurboAgent.init");
        Activity activity = KlwSDK.getInstance().getActivity();

        mKuaiShouAppId = PlatformConfig.getInstance().getData("KLW_KuaiShouAppID", "");
        mKuaiShouAppName = PlatformConfig.getInstance().getData("KLW_KuaiShouAppName", "");
        // Debug is enabled only when the configured value is exactly "true" (case-sensitive
        // equals). A missing key falls back to "false".
        boolean kuaiShouDebug = "true".equals(PlatformConfig.getInstance().getData("KuaiShou_DEBUG", "false"));
        mAppChannel = KlwSDKConfig.KLW_CHANNEL_ID;

        KlwLogUtil.d(TAG, "initKuaiShou mKuaiShouAppId = " + mKuaiShouAppId);
        KlwLogUtil.d(TAG, "initKuaiShou mKuaiShouAppName = " + mKuaiShouAppName);
        KlwLogUtil.d(TAG, "initKuaiShou mAppChannel = " + mAppChannel);
        KlwLogUtil.d(TAG, "initKuaiShou OAIDProxy = " + KSDKMsgUtil.getOAID(x.app()));
        KlwLogUtil.d(TAG, "initKuaiShou EnableDebug = " + kuaiShouDebug);

        TurboAgent.init(TurboConfig.TurboConfigBuilder.create(activity) //设置Activity
                .setAppId(mKuaiShouAppId) //设置AppId
                .setAppName(mKuaiShouAppName) //设置应用名称
                .setAppChannel(mAppChannel) //设置渠道
                .setOAIDProxy(new OAIDProxy() {
                    @Override
                    public String getOAID() {
                        return KSDKMsgUtil.getOAID(x.app());
                    }
                })//设置OAID代理
                .setEnableDebug(kuaiShouDebug) //设置Debug模式
                .build());//建立配置

        // The TreeMap keeps the keys in sorted order for the uploaded init log. The OAID is read
        // again here for that log.
        SortedMap<String, String> sdkParam = new TreeMap<>();
        sdkParam.put("kuaishou_appID", mKuaiShouAppId);
        sdkParam.put("kuaishou_appName", mKuaiShouAppName);
        sdkParam.put("kuaishou_AppChannel", mAppChannel);
        sdkParam.put("kuaishou_OAIDProxy", KSDKMsgUtil.getOAID(x.app()));
        sdkParam.put("kuaishou_EnableDebug", kuaiShouDebug + "");
        KlwLogUtil.d(TAG, "kuaishou.onAppActive");
        // Activation is reported right after init, so each successful init also counts as one
        // activation.
        TurboAgent.onAppActive(); //激活
        EventUtil.uploadSDKEventLog(EventUtil.EVENT_INIT, sdkParam);
    }

    @Override
    public void initStatisticsSDK(Context act) {
        KlwLogUtil.d("kuaishou:initStatisticsSDK");
        // Only registers the listener; TurboAgent is first touched when initSuccessData fires.
        KlwPublicPlugin.getInstance().addPlugin(publicPlugin);
    }

    @Override
    public void onCreate(Activity act) {
    }

    @Override
    public void onStart(Activity act) {
    }

    @Override
    public void onResume(Activity act) {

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
    public void onRestart(Activity act) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
    }

    @Override
    public void setRegisterSuccess(SortedMap<String, String> param) {
        try {
            String isSync = param.get("isSync");
            String type = param.get("type");
            String msg = param.get("msg");
            // StringUtil.isEmpty guards the empty case, and parseBoolean accepts "true" in any
            // letter case; any other value skips the report. A null param map throws inside the
            // try and is only logged.
            if (!StringUtil.isEmpty(isSync) && Boolean.parseBoolean(isSync)) {
                TurboAgent.onRegister();
                EventUtil.uploadSDKEventLog(EventUtil.EVENT_REGISTER, null);
                KlwLogUtil.d(TAG, "kuaishou.onRegister,param:" + param);

            }
        } catch (Exception e) {
            e.printStackTrace();
            KlwLogUtil.e(TAG, "kuaishou.onRegister,param:" + param);
        }
    }

    @Override
    public void setLoginSuccess(SortedMap<String, String> param) {

    }

    @Override
    public void setPaymentStart(KlwPayParam klwPayParam, SortedMap<String, String> param) {
    }

    /**
     * 支付
     */
    @Override
    public void setPayment(KlwPayParam payParam, SortedMap<String, String> param) {
        try {
            String isSync = param.get("isSync");
            String type = param.get("type");
            String productName = param.get("productName");
            String amount = param.get("amount");
            String msg = param.get("msg");

            if (!StringUtil.isEmpty(isSync) && Boolean.parseBoolean(isSync)) {

                // The amount is read in yuan, so "6" becomes 6.0. A null or non-numeric amount
                // throws inside the try, which skips onPay and logs an error.
                Double price = Double.valueOf(amount);
                TurboAgent.onPay(price);//价格，单位元
                EventUtil.uploadSDKEventLog(EventUtil.EVENT_PAY, null);
                KlwLogUtil.d("kuaishou:TurboAgent.onPay:" + param);
            }
        } catch (Exception e) {
            e.printStackTrace();
            KlwLogUtil.e("kuaishou:setPayment:" + param);
        }
        // This log is written whether or not the payment was reported.
        KlwLogUtil.d("kuaishou:setPayment:" + param);
    }

    @Override
    public void setGameEvent(KlwRoleParam roleParam, String eventName) {
        // Only "createRole" and "roleUpLevel" are acted on; other names are ignored. Nothing
        // catches exceptions here, so roleParam must be non-null for these two events.
        if ("createRole".equals(eventName)) {
            TurboAgent.onGameCreateRole(roleParam.getRoleName());//已建立角色名
            SortedMap<String, String> sdkParam = new TreeMap<>();
            sdkParam.put("roleName", roleParam.getRoleName());
            EventUtil.uploadSDKEventLog(EventUtil.EVENT_CREATE_ROLE, sdkParam);
            KlwLogUtil.d(TAG, "kuaishou.onGameCreateRole,roleName:" + roleParam.getRoleName());
        } else if ("roleUpLevel".equals(eventName)) {
            TurboAgent.onGameUpgradeRole(roleParam.getRoleLevel());//已升级角色级别
            SortedMap<String, String> sdkParam = new TreeMap<>();
            sdkParam.put("roleLevel", roleParam.getRoleLevel() + "");
            EventUtil.uploadSDKEventLog(EventUtil.EVENT_LEVEL_UP, sdkParam);
            KlwLogUtil.d(TAG, "kuaishou.onGameUpgradeRole,roleLevel:" + roleParam.getRoleLevel());
        }
    }
}
