/*
 * Connects the game framework's KlwSDK to the KSdkManager channel SDK for initialization, login,
 * logout, payment and activity lifecycle. Results reach the game through KlwSDK's result callback
 * as numeric codes: 1 after init, 4 on login failure, 7 on logout or account switch, 9, 11 and 13
 * for payment success, failure and cancel. onCreate stores the activity and registers the data
 * listener. initChannelSDK loads the ids that login passes to sdkShow. Login, logout and the
 * floating-view hooks do nothing until mActivity is set. mUid holds the verified user id between
 * login and logout.
 */
package cc.klw.kuailaiwan;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import cc.klw.framework.KlwSDKConfig;
import cc.klw.framework.bean.KlwPayParam;
import cc.klw.framework.bean.KlwRoleParam;
import cc.klw.framework.plugin.KlwStatistics;
import cc.klw.framework.util.AppInfo;
import cc.klw.framework.util.KlwHttpUtil;
import cc.klw.framework.util.KlwLogUtil;
import cc.klw.framework.util.PlatformConfig;
import cc.klw.framework.util.StringUtil;
import cc.klw.framework.util.klwHttp;
import cc.klw.openapi.KlwSDK;

import com.zalnotec.android.tcsdk.call.KSdkManager;
import com.zalnotec.android.tcsdk.callback.SdkCallbackListener;
import com.zalnotec.android.tcsdk.callback.SdkDataCallbackListener;
import com.zalnotec.android.tcsdk.callback.SdkPayCallbackListener;
import com.zalnotec.android.tcsdk.config.SDKStatusCode;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProxyPluginSDK
{
    public static String TAG = "ProxyPluginSDK";

    /**
     * Created on the first getInstance call and shared by every caller afterwards.
     */
    private static ProxyPluginSDK instance;

    /**
     * Taken from KlwSDK in onCreate rather than from the Activity arguments the lifecycle methods
     * receive.
     */
    private Activity mActivity;

    /**
     * mPackAgeId through mConfigId are filled by initChannelSDK and passed to sdkShow in login;
     * before that they are null.
     */
    private String mPackAgeId;
    private String mGameId;
    private String mChannelId;
    private String mConfigId;
    /**
     * Stays empty until the server confirms a login. Logout and account-switch payloads send it as
     * "userid".
     */
    private String mUid = "";

    private ProxyPluginSDK(){

    }

    public static ProxyPluginSDK getInstance(){
        if (null == instance){
            instance = new ProxyPluginSDK();
        }

        return instance;
    }

    /**
     * Does nothing; setup happens in onCreate and initChannelSDK.
     */
    public void init(){

    }

    /**
     * The context argument is not used. oaidInit runs before the data listener is registered for
     * register and payment reports.
     */
    public void onCreate(Activity context){
        KlwLogUtil.d(TAG, "onCreate start");
        mActivity = KlwSDK.getInstance().getActivity();
        KlwLogUtil.d(TAG, "onCreate mActivity = " + mActivity);
        KSdkManager.getInstance().oaidInit(mActivity);
        KSdkManager.getInstance().sdkDataReporting(sdkDataCallbackListener);
    }

    /**
     * Receives login results from the sdkShow call in login.
     */
    private SdkCallbackListener sdkCallbackListener = new SdkCallbackListener() {
        @Override
        public void callback(int code, String userId, String token, int type, String msg) {
            // A switch of account is handled as a logout; any other code is ignored.
            switch (code) {
                // On success, userId and token go into a JSON object, which is URL-encoded and
                // sent as "partnerContent" for server verification. For example,
                // {"userId":"u1","token":"t1"} is sent in encoded form. The login is only marked
                // as done after the server answers.
                case SDKStatusCode.KSDK_LOGIN_SUCCESS:
                    // 登录成功
                    try {

                        JSONObject partnerContent = new JSONObject();
                        partnerContent.put("userId", userId);
                        partnerContent.put("token", token);
                        String enCodePartnerContent = klwHttp.toURLEncoded(partnerContent.toString());

                        SortedMap<String, String> sortedMap = new TreeMap<>();
                        sortedMap.put("partnerContent", enCodePartnerContent);

                        loginVerifyToken(sortedMap);

                    } catch (Exception e) {
                        // A failure while building the request is only printed, so the game
                        // receives no login result.
                        e.printStackTrace();
                    }
                    break;
                case SDKStatusCode.KSDK_LOGIN_FAILURE:
                    // 登录失败
                    KlwLogUtil.e(TAG, "登录失败");
                    KlwSDK.getInstance().getResultCallback().onResult(4, StringUtil.toJSON("{msg:'登录失败'}"));
                    break;
                // A cancelled login is reported to the game with the same code 4 and message as a
                // failure.
                case SDKStatusCode.KSDK_LOGIN_CANCELL:
                    // 用户取消登录
                    KlwLogUtil.e(TAG, "登录失败");
                    KlwSDK.getInstance().getResultCallback().onResult(4, StringUtil.toJSON("{msg:'登录失败'}"));
                    break;
                case SDKStatusCode.KSDK_LOGIN_SWITCH:
                    // 注销成功
                    KlwLogUtil.d(TAG, "注销成功");

                    // The payload is built before mUid is cleared, so it still carries the id of
                    // the account being left.
                    JSONObject js = new JSONObject();
                    try {
                        js.put("userid", mUid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mUid = "";
                    KlwSDKConfig.getInstance().setIsLogin(false);

                    KlwSDK.getInstance().getResultCallback().onResult(7, js);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Forwards the channel SDK's register and payment reports to KlwStatistics as text maps.
     * Values are converted with string concatenation, so true becomes "true" and an amount of 6
     * becomes "6.0".
     */
    private SdkDataCallbackListener sdkDataCallbackListener = new SdkDataCallbackListener() {
        @Override
        public void onRegisterSuccess(boolean isSync, String type, String msg) {
            // 注册成功
            KlwLogUtil.d(TAG,"onRegisterSuccess isSync = " + isSync + ",type = " + type + ",msg = " + msg);
            SortedMap<String,String> sdkParam = new TreeMap<String,String>();
            sdkParam.put("isSync",isSync + "");
            sdkParam.put("type",type);
            sdkParam.put("msg",msg);
            KlwStatistics.getInstance().setRegisterSuccess(sdkParam);
        }

        @Override
        public void onPaySuccess(boolean isSync, String type, String productName, double amount, String outTradeNo, String msg) {
            // 支付成功
            KlwLogUtil.d(TAG,"onPaySuccess isSync = " + isSync + ",type = " + type + ",productName = " + productName + ",amount = " + amount + ",outTradeNo = " + outTradeNo + ",msg = " + msg);
            SortedMap<String,String> sdkParam = new TreeMap<String,String>();
            sdkParam.put("isSync",isSync + "");
            sdkParam.put("type",type );
            sdkParam.put("productName",productName );
            sdkParam.put("amount",amount + "" );
            sdkParam.put("outTradeNo",outTradeNo+"" );
            sdkParam.put("msg",msg );
            KlwStatistics.getInstance().setPayment(null,sdkParam);
        }
    };

    /**
     * Reads configuration only and does not call the channel SDK. Init is marked true before the
     * result JSON is built, so an exception below leaves init set without a code 1 result.
     */
    public void initChannelSDK(){
        Log.d(TAG, "initChannelSDK start");
        mPackAgeId = AppInfo.getAppPackage();
        mGameId = KlwSDKConfig.KLW_GAMEID;
        mChannelId = KlwSDKConfig.KLW_CHANNEL_ID;
        mConfigId = PlatformConfig.getInstance().getData("configId","");

        Log.d(TAG,"mPackAgeId = " + mPackAgeId);
        Log.d(TAG,"mGameId = " + mGameId);
        Log.d(TAG,"mChannelId = " + mChannelId);
        Log.d(TAG,"mConfigId = " + mConfigId);

        Log.d(TAG, "初始化成功");
        KlwSDKConfig.getInstance().setIsInit(true);

        JSONObject initInfo = new JSONObject();
        try {
            initInfo.put("game_id", KlwSDKConfig.KLW_GAMEID);
            initInfo.put("partner_id", KlwSDKConfig.KLW_PARTNERID);
            initInfo.put("channel_id", KlwSDKConfig.KLW_CHANNEL_ID);
            initInfo.put("game_pkg", PlatformConfig.getInstance().getData("KLW_GAME_PKG",""));
            // Code 1 tells the game that init finished, with the game, partner, channel and
            // package ids.
            KlwSDK.getInstance().getResultCallback().onResult(1, initInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success, mUid is copied from KlwSDKConfig.sNewUid, so that field must be set by the time
     * authLogin calls onSuccess. Nothing is sent to the game from this method on success.
     */
    public void loginVerifyToken(SortedMap<String,String> params){
        KlwHttpUtil.authLogin(params, new KlwHttpUtil.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                KlwLogUtil.d("loginVerifyToken","onSuccess data: " + data);
                mUid = KlwSDKConfig.sNewUid;
                KlwSDKConfig.getInstance().setIsLogin(true);
            }

            @Override
            public void onFaile(String msg) {
                KlwLogUtil.d("loginVerifyToken","onFaile msg: " + msg);
                KlwSDKConfig.getInstance().setIsLogin(false);
                // A failed verification clears the login flag and reports code 4.
                KlwSDK.getInstance().getResultCallback().onResult(4, StringUtil.toJSON("登录失败"));
            }
        });
    }

    public void login(){
        KlwLogUtil.d(TAG,"result 快来玩 开始登陆");
        // Without an activity from onCreate, no login screen opens and no result is reported.
        if (null != mActivity) {
            KSdkManager.getInstance().sdkShow(mActivity,mGameId,mPackAgeId,mChannelId,mConfigId,KlwSDKConfig.KLW_KEY,sdkCallbackListener);
        }
    }

    public void logout(){
        if (null != mActivity){
            KlwLogUtil.d(TAG,"快来玩 logout");
            // The channel SDK is told to exit first, then the game receives code 7 with the
            // current uid.
            KSdkManager.getInstance().sdkExit();
            JSONObject js = new JSONObject();

            try {
                js.put("userid", mUid);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            KlwSDKConfig.getInstance().setIsLogin(false);
            KlwSDK.getInstance().getResultCallback().onResult(7, js);
        }
    }

    public void localpay(final KlwPayParam param){
        //渠道支付
        if (StringUtil.isEmpty(KlwSDKConfig.sNewUid) || StringUtil.isEmpty(KlwSDKConfig.sToken)) {
            KlwLogUtil.d(TAG,"快来玩 localpay return not login uid or token is null");
            this.login();
            return;
        }
        // The payment start is recorded only after the login check has passed.
        KlwStatistics.getInstance().setPaymentStart(param,null);
        KlwLogUtil.d(TAG,"localpay param = " + param.toString());

        // Values are copied into finals because they are used inside the asynchronous callbacks
        // below.
        final String productName = param.getProductName();
        final double productPrice = param.getPrice();
        final String serverId = param.getServerId();
        final String serverName = param.getServerName();
        final String cpOrderId = param.getCpBill();

        final String roleId = param.getRoleId();
        final String roleName = param.getRoleName();
        // The role level is turned into text, so 35 becomes "35".
        final String roleLevel = param.getRoleLevel() +"";
        final int roleCreateTime = param.getRoleCreateTime();
        final String notifyUrl = param.getPayNotifyUrl();
        final String extendParams = param.getExtension();
        KlwLogUtil.d(TAG,"KSdkManager.getInstance().sdkPay = " + productName + "," +
                productPrice + ","+serverId+","+serverName+","+cpOrderId+","+roleName+
                ","+roleLevel+","+roleCreateTime+","+notifyUrl+","+extendParams);

        //创建快来玩的父订单
        KlwHttpUtil.SdkParentOrderId(null, param, new KlwHttpUtil.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // If the response lacks orderId, the payment still goes ahead with an empty order
                // id.
                String orderid = "";
                try {
                    // The parent order id is stored on param only. sdkPay below receives the cp
                    // order id, not this one.
                    if (data.has("orderId")) {
                        orderid = data.getString("orderId");
                    }else {
                        orderid = "";
                    }
                    param.setOrderID(orderid);
                    // The channel payment starts only after the parent order request succeeds,
                    // from inside its callback.
                    KSdkManager.getInstance().sdkPay(mActivity, productName, productPrice,
                            serverId, serverName,cpOrderId,roleId, roleName, roleLevel,
                            roleCreateTime, notifyUrl, extendParams, new SdkPayCallbackListener() {
                        @Override
                        public void callback(int code, String msg) {
                            // Codes other than the three handled cases produce no result for the
                            // game.
                            switch(code) {
                                case SDKStatusCode.KSDK_PAY_SUCCESS:
                                    // 支付成功
                                    KlwLogUtil.d(TAG,"支付成功");

                                    JSONObject js = new JSONObject();
                                    try {
                                        js.put("cpOrderNo", param.getCpBill());
                                        // orderNo is sent empty. The amount is the price as text,
                                        // so 6.0 becomes "6.0".
                                        js.put("orderNo", "");
                                        js.put("extension", param.getExtension());
                                        js.put("amount", productPrice+"");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    KlwSDK.getInstance().getResultCallback().onResult(9, js);
                                    break;
                                case SDKStatusCode.KSDK_PAY_FAILURE:
                                    // 支付失败
                                    KlwLogUtil.e(TAG,"支付失败");
                                    KlwSDK.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{msg:'支付失败'}"));
                                    break;
                                case SDKStatusCode.KSDK_PAY_CANCELL:
                                    // 取消支付
                                    KlwLogUtil.d(TAG,"取消支付");
                                    KlwSDK.getInstance().getResultCallback().onResult(13, StringUtil.toJSON("{msg:'取消支付'}"));
                                    break;
                            }
                        }
                    });
                } catch (JSONException e) {
                    // A JSONException while reading orderId is reported as a payment failure with
                    // code 11, and no channel payment starts.
                    e.printStackTrace();
                    KlwLogUtil.e(TAG,"支付失败");
                    KlwSDK.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{msg:'支付失败'}"));
                }
            }

            @Override
            public void onFaile(String msg) {
                // If the parent order cannot be created, the game gets code 11 and the channel
                // payment never starts.
                KlwLogUtil.e(TAG,"支付失败");
                KlwSDK.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{msg:'支付失败'}"));
            }
        });
    }

    /**
     * createRole, enterGame and roleUpLevel only read the matching stored role info when it is
     * present.
     */
    public void createRole(){
        if(KlwSDKConfig.onCreateRoleInfo != null) {
            KlwRoleParam klwRoleBean = KlwSDKConfig.onCreateRoleInfo;
        }
    }

    public void enterGame(){
        if(KlwSDKConfig.onEnterRoleInfo != null) {
            KlwRoleParam klwRoleBean = KlwSDKConfig.onEnterRoleInfo;
        }
    }

    public void roleUpLevel(){
        if(KlwSDKConfig.onLevelUpRoleInfo != null) {
            KlwRoleParam klwRoleBean = KlwSDKConfig.onLevelUpRoleInfo;
        }
    }

    public void onStart(Activity context){

    }

    public void onRestart(Activity context){
        KlwLogUtil.d(TAG,"onRestart mActivity = " + mActivity);

    }

    public void onPause(Activity context){
        KlwLogUtil.d(TAG,"onPause mActivity = " + mActivity);

    }

    /**
     * Shows the channel floating view once onCreate has stored an activity; the activity argument
     * itself is not used.
     */
    public void onResume(Activity context){
        KlwLogUtil.d(TAG,"onResume mActivity = " + mActivity);
        if (null != mActivity) {
            KSdkManager.getInstance().sdkFloatingViewOnStart(mActivity);
            KlwLogUtil.d(TAG,"sdkFloatingViewOnStart mActivity = " + mActivity);
        }
        KlwLogUtil.d(TAG,"sdkFloatingViewOnStart mActivity = " + mActivity);
    }

    /**
     * Stops the floating view that onResume started, under the same mActivity check.
     */
    public void onStop(Activity context){
        if (null != mActivity) {
            KSdkManager.getInstance().sdkFloatingViewOnStop(mActivity);
            KlwLogUtil.d(TAG,"sdkFloatingViewOnStop mActivity = " + mActivity);
        }
        KlwLogUtil.d(TAG,"sdkFloatingViewOnStop mActivity = " + mActivity);
    }

    /**
     * onDestroy, onNewIntent and onActivityResult pass nothing to the channel SDK.
     */
    public void onDestroy(Activity context){

    }

    public void onNewIntent(Activity context, Intent intent){

    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent){

    }
}
