/*
 * Adapts each asynchronous klwHttp request to the caller's SuccessCallback, and adds two
 * connectivity probes. Most wrappers follow one pattern: a success body goes straight to the
 * caller, a non-null failure body is passed on as its JSON text, and non-empty server messages are
 * shown as a toast on KlwSDK's current activity. State is shared through KlwSDKConfig statics.
 * authLogin fills the session fields, and sendPlayInfo, payOfficeOrderId and sdkIdCheck read
 * sNewUid: when it is empty, sendPlayInfo skips its report and the other two force a logout.
 * getNetType and isConnect query the system ConnectivityManager and touch no shared state.
 */
package cc.klw.framework.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import cc.klw.framework.KlwSDKConfig;
import cc.klw.framework.bean.KlwPayParam;
import cc.klw.framework.bean.KlwRoleParam;
import cc.klw.framework.plugin.KlwCrashPlugin;
import cc.klw.framework.plugin.KlwStatistics;
import cc.klw.openapi.KlwSDK;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class KlwHttpUtil {

    /**
     * onSuccess receives the parsed response body. onFaile receives a string, which in this class
     * is either the failure JSON text or, for init, an empty string.
     */
    public interface SuccessCallback {
        void onSuccess(JSONObject data);

        void onFaile(String jsobj);
    }

    // 初始化
    public static void init(SortedMap<String, String> param,
                            final SuccessCallback callback) {
        // init is the only wrapper here that accepts a null callback. A failure reports an empty
        // string instead of the body, and both outcomes are logged with the configured game and
        // partner ids.
        klwHttp.SdkInit(param, new klwHttp.HttpCallback() {

            @Override
            public void onSuccess(JSONObject data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
                KlwLogUtil.d("init Success : game_id = " + KlwSDKConfig.KLW_GAMEID + " partner_id = " + KlwSDKConfig.KLW_PARTNERID);
            }

            @Override
            public void onFail(JSONObject data) {
                if (callback != null) {
                    callback.onFaile("");
                }
                KlwLogUtil.d("init Fail : game_id = " + KlwSDKConfig.KLW_GAMEID + " partner_id = " + KlwSDKConfig.KLW_PARTNERID);
            }

            @Override
            public void onMessage(String msg) {
                // Empty messages are dropped; others are toasted on whatever activity KlwSDK holds
                // at the moment the message arrives.
                if (!StringUtil.isEmpty(msg)) {
                    ToastUtil.showToast(KlwSDK.getInstance().getActivity(), msg);
                }
            }

            @Override
            public void onComplete() {
            }

        });
    }


    /**
     * 玩家游戏行为上报
     *
     * @param rolePlayParam
     * @param GameStatus
     */
    public static void sendPlayInfo(final KlwRoleParam rolePlayParam, final String GameStatus) {
        // Reporting is gated on a logged-in user: with no sNewUid no request is made and nothing
        // is logged. The user id and registration time sent are the values authLogin stored.
        if (!StringUtil.isEmpty(KlwSDKConfig.sNewUid)) {
            String user_id = "", sUserRegTime = "";
            try {
                user_id = KlwSDKConfig.sNewUid;
                sUserRegTime = KlwSDKConfig.sUserRegTime;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Success only logs the status and role, failure is ignored, and server messages go to
            // the log rather than a toast, so this path shows no UI.
            klwHttp.SdkLog(GameStatus, user_id, sUserRegTime, rolePlayParam, new klwHttp.HttpCallback() {

                @Override
                public void onSuccess(JSONObject data) {
                    KlwLogUtil.d(GameStatus + "Send playInfo" + rolePlayParam.toString());
                }

                @Override
                public void onFail(JSONObject data) {
                }

                @Override
                public void onMessage(String msg) {
                    if (!StringUtil.isEmpty(msg)) {
                        KlwLogUtil.d(msg);
                    }
                }

                @Override
                public void onComplete() {
                }

            });
        }
    }

    /**
     * Requests an order id for klwPayParam from the partner endpoint. callback is used without a
     * null check here, so the caller must supply one. Only a non-null failure body reaches
     * onFaile, and it is also printed to stdout.
     */
    public static void SdkParentOrderId(SortedMap<String, String> param, KlwPayParam klwPayParam, final SuccessCallback callback) {
        klwHttp.SdkPartneridOrderId(param, klwPayParam, new klwHttp.HttpCallback() {

            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(JSONObject jsobj) {
                if (jsobj != null) {
                    callback.onFaile(jsobj.toString());
                    System.out.println(jsobj.toString());
                }
            }

            @Override
            public void onMessage(String msg) {
                if (!StringUtil.isEmpty(msg)) {
                    ToastUtil.showToast(KlwSDK.getInstance().getActivity(), msg);
                }
            }

            @Override
            public void onComplete() {
            }

        });
    }

    /**
     * Uses the same forwarding as SdkParentOrderId, but for the partner pay request, which takes
     * only the parameter map.
     */
    public static void SdkParentPay(SortedMap<String, String> param, final SuccessCallback callback) {
        klwHttp.SdkPartneridPay(param, new klwHttp.HttpCallback() {

            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(JSONObject jsobj) {
                if (jsobj != null) {
                    callback.onFaile(jsobj.toString());
                    System.out.println(jsobj.toString());
                }
            }

            @Override
            public void onMessage(String msg) {
                if (!StringUtil.isEmpty(msg)) {
                    ToastUtil.showToast(KlwSDK.getInstance().getActivity(), msg);
                }
            }

            @Override
            public void onComplete() {
            }

        });
    }

    // 游戏登陆
    public static void authLogin(SortedMap<String, String> param,
                                 final SuccessCallback callback) {
        klwHttp.SdkAuthLogin(param, new klwHttp.HttpCallback() {

            @Override
            public void onSuccess(JSONObject data) {
                // The session fields are stored before callback.onSuccess runs, so the caller can
                // already read them from KlwSDKConfig inside its handler.
                try {
                    // getString throws when user_id or token is missing. The catch swallows the
                    // exception, so neither the caller's callback nor the SDK result callback is
                    // invoked, and any field assigned before the throw keeps its new value.
                    KlwSDKConfig.sNewUid = data.getString("user_id");
                    KlwSDKConfig.sToken = data.getString("token");
                    KlwSDKConfig.sUserName = data.optString("username");
                    KlwSDKConfig.sSdkToken = data.optString("sdk_token");
                    // optInt yields 0 when user_reg_time is absent or not numeric, so "0" is
                    // stored then; a value of 1500 is stored as "1500".
                    KlwSDKConfig.sUserRegTime = data.optInt("user_reg_time") + "";
                    KlwSDKConfig.sUserName = data.optString("username");
                    KlwSDKConfig.sDeviceCode = data.optString("device_code");

                    callback.onSuccess(data);

                    // A reduced JSON holding only userid and token is built for the SDK's global
                    // result callback. The crash plugin is tagged with the new uid before that
                    // callback fires with code 3.
                    JSONObject jsobj = new JSONObject();
                    jsobj.put("userid", data.getString("user_id"));
                    jsobj.put("token", data.getString("token"));
                    KlwCrashPlugin.getInstance().setUserId(KlwSDKConfig.sNewUid);
                    KlwSDK.getInstance().getResultCallback().onResult(3, jsobj);

                    // Login success is recorded in statistics with an empty parameter map.
                    SortedMap<String, String>	map = new TreeMap<String, String>();
                    KlwStatistics.getInstance().setLoginSuccess(map);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject jsobj) {
                // Only a non-null failure body reaches the caller; the same text is printed to
                // stdout.
                if (jsobj != null) {
                    callback.onFaile(jsobj.toString());
                    System.out.println(jsobj.toString());
                }
            }

            @Override
            public void onMessage(String msg) {
                if (!StringUtil.isEmpty(msg)) {
                    ToastUtil.showToast(KlwSDK.getInstance().getActivity(), msg);
                }
            }

            @Override
            public void onComplete() {
            }

        });
    }


    // 支付

    /**
     * 订单
     *
     * @param pay_info
     */
    public static void payOfficeOrderId(Context context, String uid,
                                        KlwPayParam pay_info, final SuccessCallback callback) {
        // Without a stored uid no order is created. The player is told to log in again (only when
        // an activity exists), the SDK logs out, and callback is not invoked on this path.
        if (KlwSDKConfig.sNewUid == null || TextUtils.isEmpty(KlwSDKConfig.sNewUid)) {
            if (KlwSDK.getInstance().getActivity() != null) {
                Toast.makeText(KlwSDK.getInstance().getActivity(),
                        "支付状态异常请重新登录!", Toast.LENGTH_SHORT).show();
            }
            KlwSDK.getInstance().logout();
            return;
        }
        // Only pay_info goes into the request. Results follow the common pattern, and failure text
        // is also printed.
        klwHttp.SdkPayOrder(pay_info, new klwHttp.HttpCallback() {

            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(JSONObject jsobj) {
                if (jsobj != null) {
                    callback.onFaile(jsobj.toString());
                    System.out.println(jsobj.toString());
                }
            }

            @Override
            public void onMessage(String msg) {
                if (!StringUtil.isEmpty(msg)) {
                    ToastUtil.showToast(KlwSDK.getInstance().getActivity(), msg);
                }
            }

            @Override
            public void onComplete() {
            }

        });

    }

    public static void sdkIdCheck(SortedMap<String, String> param, String user_id, String sdk_token, String truename, String idnum,
            final SuccessCallback callback) {
        // Uses the same login guard as payOfficeOrderId, but with a login-state message; callback
        // is not invoked when the guard fires.
        if (KlwSDKConfig.sNewUid == null || TextUtils.isEmpty(KlwSDKConfig.sNewUid)) {
            if (KlwSDK.getInstance().getActivity() != null) {
                Toast.makeText(KlwSDK.getInstance().getActivity(), "登陆状态异常请重新登录!", Toast.LENGTH_SHORT).show();
            }
            KlwSDK.getInstance().logout();
            return;
        }
        // The name, ID number, user_id and sdk_token are forwarded as given. The failure body is
        // passed to the caller but not printed.
        klwHttp.SdkIdCheck(param, user_id, sdk_token, truename, idnum, new klwHttp.HttpCallback() {

            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(JSONObject jsobj) {
                if (jsobj != null) {
                    callback.onFaile(jsobj.toString());
                }
            }

            @Override
            public void onMessage(String msg) {
                if (!StringUtil.isEmpty(msg)) {
                    ToastUtil.showToast(KlwSDK.getInstance().getActivity(), msg);
                }
            }

            @Override
            public void onComplete() {
            }

        });

    }

    /**
     * Reports online status for the given user and role. Unlike sendPlayInfo it does not check
     * sNewUid, so it runs with whatever user_id the caller passes.
     */
    public static void sdkOnline(SortedMap<String, String> param, String user_id, KlwRoleParam rolePlayParam, final SuccessCallback callback) {
        klwHttp.SdkOnline(param, user_id, rolePlayParam, new klwHttp.HttpCallback() {

            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(JSONObject jsobj) {
                if (jsobj != null) {
                    callback.onFaile(jsobj.toString());
                }
            }

            @Override
            public void onMessage(String msg) {
                if (!StringUtil.isEmpty(msg)) {
                    ToastUtil.showToast(KlwSDK.getInstance().getActivity(), msg);
                }
            }

            @Override
            public void onComplete() {
            }

        });
    }

    public static void sdkHuaweiOnline(SortedMap<String, String> param, final SuccessCallback callback) {
        // Takes only the parameter map; success and failure are forwarded as in sdkOnline.
        klwHttp.huaweiSdkOnline(param, new klwHttp.HttpCallback() {

            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(JSONObject jsobj) {
                if (jsobj != null) {
                    callback.onFaile(jsobj.toString());
                }
            }

            @Override
            public void onMessage(String msg) {
                if (!StringUtil.isEmpty(msg)) {
                    ToastUtil.showToast(KlwSDK.getInstance().getActivity(), msg);
                }
            }

            @Override
            public void onComplete() {
            }

        });
    }

    // SDK推送TOKEN
    public static void sdkPushToken(SortedMap<String, String> param, final SuccessCallback callback) {
        // Uploads a push token taken from the parameter map. Results follow the common pattern,
        // without printing.
        klwHttp.SdkPushToken(param, new klwHttp.HttpCallback() {

            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(JSONObject jsobj) {
                if (jsobj != null) {
                    callback.onFaile(jsobj.toString());
                }
            }

            @Override
            public void onMessage(String msg) {
                if (!StringUtil.isEmpty(msg)) {
                    ToastUtil.showToast(KlwSDK.getInstance().getActivity(), msg);
                }
            }

            @Override
            public void onComplete() {
            }

        });
    }

    // SDK推送回调
    public static void sdkPushCallback(SortedMap<String, String> param, final SuccessCallback callback) {
        // Reports a push callback event. It has the same forwarding and toast behaviour as
        // sdkPushToken.
        klwHttp.SdkPushCallback(param, new klwHttp.HttpCallback() {

            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(JSONObject jsobj) {
                if (jsobj != null) {
                    callback.onFaile(jsobj.toString());
                }
            }

            @Override
            public void onMessage(String msg) {
                if (!StringUtil.isEmpty(msg)) {
                    ToastUtil.showToast(KlwSDK.getInstance().getActivity(), msg);
                }
            }

            @Override
            public void onComplete() {
            }

        });
    }

    /**
     * Return codes of getNetType: 0 means no active network, 1 Wi-Fi, 2 to 4 the mobile
     * generations, and 5 any other transport or an unrecognised mobile subtype.
     */
    private static final int NET_TYPE_UNKNOW = 0;
    private static final int NET_TYPE_WIFI = 1;
    private static final int NET_TYPE_2G = 2;
    private static final int NET_TYPE_3G = 3;
    private static final int NET_TYPE_4G = 4;
    private static final int NET_TYPE_OTHER = 5;

    @SuppressLint("ServiceCast")
    public static int getNetType(Context context) {
        // ConnectivityManager：获取设备当前的网络连接状态
        ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that case maps to
        // NET_TYPE_UNKNOW (0).
        NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
        int netType = NET_TYPE_UNKNOW;
        if (networkInfo == null) {
            return NET_TYPE_UNKNOW;
        }

        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            // 判断是否是wifi，如果是直接返回网络类型为wifi
            netType = NET_TYPE_WIFI;
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            // 如果是移动网络，则去判断具体类型(2g/3g/4g...)
            switch (networkInfo.getSubtype()) {
            // 针对2G网络
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                // Example: an EDGE connection reports subtype NETWORK_TYPE_EDGE and returns 2; an
                // LTE connection returns 4.
                netType = NET_TYPE_2G;
                break;

            // 针对3G网络
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                netType = NET_TYPE_3G;
                break;

            // 针对4G网络
            case TelephonyManager.NETWORK_TYPE_LTE:
                netType = NET_TYPE_4G;
                break;

            // 其他类型按子类型名称判断是否为3G
            default:
                // Unlisted subtypes fall back to the subtype name, compared ignoring case. A name
                // of "wcdma" therefore returns 3, while any other unlisted subtype returns
                // NET_TYPE_OTHER (5).
                String strSubTypeName = networkInfo.getSubtypeName();
                if (strSubTypeName.equalsIgnoreCase("TD-SCDMA") || strSubTypeName.equalsIgnoreCase("WCDMA") || strSubTypeName.equalsIgnoreCase("CDMA2000")) {
                    netType = NET_TYPE_3G;
                } else {
                    netType = NET_TYPE_OTHER;
                }

                break;
            }
        } else {
            // Transports other than Wi-Fi and mobile, such as Ethernet, return 5.
            netType = NET_TYPE_OTHER;
        }
        return netType;
    }

    public static boolean isConnect(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                // 获取网络连接管理的对象
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                // The result is true only when the active network both reports isConnected and is
                // in the CONNECTED state. No manager, no active network or any exception gives
                // false.
                if (info != null && info.isConnected()) {
                    // 判断当前网络是否已经连接
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

}
