/*
 * Builds, signs and sends the SDK's server requests, and turns the JSON replies into callback
 * calls. Most request methods start from the fixed parameters returned by
 * PublicParamUtil.mapParam(), merge in the caller's values, sign the sorted map with createSign,
 * store the result under "sign" and post it through KlwHttpApi to one of the static endpoint URLs.
 * SdkPay sends nothing itself; it returns a signed GET URL built with createUrl. Replies are
 * routed through paramJson, or through a variant in SdkPayOrderCheck, which maps the reply's
 * "state" field onto HttpCallback methods. The endpoint strings are shared static state, so
 * initURL must run before any request if the KLW_URL setting is to take effect.
 */
package cc.klw.framework.util;

import android.content.Context;
import android.util.Log;

import cc.klw.framework.KlwSDKConfig;
import cc.klw.framework.bean.KlwPayParam;
import cc.klw.framework.bean.KlwRoleParam;
import cc.klw.framework.plugin.KlwPublicPlugin;
import cc.klw.framework.plugin.KlwStatistics;
import cc.klw.framework.utils.http.IHttpRequestJsonCallBack;
import org.xutils.x;
import cc.klw.openapi.KlwSDK;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 封装接口
 */
public class klwHttp {
    public static  String SDK_BASE_HOST1 = "https://sdk.example";
	/**
	 * Base host that every endpoint below is concatenated from. Reassigning it alone does not move
	 * the endpoints; initURL rebuilds them from it.
	 */
	public static  String SDK_BASE_HOST = SDK_BASE_HOST1;
	/**
	 * Secret appended to the end of the signing string in createSign. It is never put into a
	 * request map, yet it changes every sign value, so client and server have to share the same
	 * key.
	 */
	public static String Key = "YOUR_CHANNEL_KEY";//渠道秘钥
	
    /**
     * Each endpoint is concatenated once, when the class loads, from the default host. The list is
     * repeated in initURL; an endpoint added here must be added there too, or it keeps the default
     * host after a KLW_URL override.
     */
    public static String SDK_INIT = SDK_BASE_HOST + "/klwsdk/init";//初始化
    public static String SDK_LOGIN = SDK_BASE_HOST + "/klwsdk/user/login";//登陆
    public static String SDK_PAYORDER = SDK_BASE_HOST + "/klwsdk/order";//订单接口
    public static String SDK_PAY = SDK_BASE_HOST + "/klwsdk/pay";//支付
    public static String SDK_ORDERCHECK = SDK_BASE_HOST + "/klwsdk/checkpay";//补单
    public static String SDK_LOG = SDK_BASE_HOST + "/klwsdk/log/role";//数据上报
    public static String SDK_AUTHLOGIN = SDK_BASE_HOST + "/klwsdk/partner/login";//第三方账号登录
    public static String SDK_PARTNER_ORDERID = SDK_BASE_HOST + "/klwsdk/partner/order/";//获取第三方订单号
    public static String SDK_PARTNER_PAY = SDK_BASE_HOST + "/klwsdk/partner/cost";//第三方支付
    public static String SDK_ID_CHECK = SDK_BASE_HOST + "/klwsdk/partner/bind/idno";//防沉迷实名数据上传
    public static String SDK_ONLINE = SDK_BASE_HOST + "/klwsdk/partner/heart";//在线心跳上报
    public static String SDK_HUAWEI_ONLINE = SDK_BASE_HOST + "/klwsdk/partner/huawei/heart";//华为心跳上报
    public static String SDK_PARTNER_TOPLATUSER = SDK_BASE_HOST + "/?method=user.partnerToPlatUser";//第三方登陆平台账号替换
    public static String SDK_EVENTLOG = SDK_BASE_HOST + "/sdk/sync/toutiao";//事件打点数据上传
    public static String SDK_PUSH_TOKEN = SDK_BASE_HOST + "/klwsdk/push/token";//推送推送token上报
    public static String SDK_PUSH_CALLBACK = SDK_BASE_HOST + "/klwsdk/push/callback";//推送点击效果数据上报
    
    
    /**
     * Reads KLW_URL from PlatformConfig and, when it is non-empty, rebuilds every endpoint on that
     * host. When the setting is empty the load-time URLs stay as they are. Requests sent before
     * this call have already used the old host.
     */
    public static void initURL(){
        String klwUrl = PlatformConfig.getInstance().getData("KLW_URL","");
        if(!StringUtil.isEmpty(klwUrl)){
            SDK_BASE_HOST = klwUrl;
            SDK_INIT = SDK_BASE_HOST + "/klwsdk/init";//初始化
            SDK_LOGIN = SDK_BASE_HOST + "/klwsdk/user/login";//登陆
            SDK_PAYORDER = SDK_BASE_HOST + "/klwsdk/order";//订单接口
            SDK_PAY = SDK_BASE_HOST + "/klwsdk/pay";//支付
            SDK_ORDERCHECK = SDK_BASE_HOST + "/klwsdk/checkpay";//补单
            SDK_LOG = SDK_BASE_HOST + "/klwsdk/log/role";//数据上报
            SDK_AUTHLOGIN = SDK_BASE_HOST + "/klwsdk/partner/login";//第三方账号登录
            SDK_PARTNER_ORDERID = SDK_BASE_HOST + "/klwsdk/partner/order/";//获取第三方订单号
            SDK_PARTNER_PAY = SDK_BASE_HOST + "/klwsdk/partner/cost";//第三方支付
            SDK_PARTNER_TOPLATUSER = SDK_BASE_HOST + "/?method=user.partnerToPlatUser";//第三方登陆平台账号替换
            SDK_EVENTLOG = SDK_BASE_HOST + "/sdk/sync/toutiao";//事件打点数据上传
            SDK_ID_CHECK = SDK_BASE_HOST + "/klwsdk/partner/bind/idno";//防沉迷实名数据上传
            SDK_ONLINE = SDK_BASE_HOST + "/klwsdk/partner/heart";//在线心跳上报
            SDK_HUAWEI_ONLINE = SDK_BASE_HOST + "/klwsdk/partner/huawei/heart";//华为心跳上报
            SDK_PUSH_TOKEN = SDK_BASE_HOST + "/klwsdk/push/token";//推送推送token上报
            SDK_PUSH_CALLBACK = SDK_BASE_HOST + "/klwsdk/push/callback";//推送点击效果数据上报
        }
    }

    /**
     * 构造签名
     *
     * @param characterEncoding 编码格式
     * @param parameters        请求参数
     * @return string
     */
    public static String createSign(String characterEncoding, SortedMap<String, String> parameters) {
        // Walks the map in ascending key order, as the SortedMap guarantees, and joins entries as
        // k=v pairs separated by "&". Entries after the first are skipped when the value is null
        // or the key is "sign", so a sign already present does not sign itself. Key is appended,
        // then the whole string is hashed with MD5 in the given encoding and lowercased. Example:
        // {a=1, b=2} yields the string "a=1&b=2" followed by Key, and its lowercase MD5 hex is
        // returned.
        StringBuffer sb = new StringBuffer();
        Set es = parameters.entrySet();//所有参与传参的参数按照key从小到大排序
        Iterator it = es.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String k = (String) entry.getKey();
            Object v = entry.getValue();
            if ("".equals(sb.toString())) {
                sb.append(k + "=" + v);
            } else {
                if (null != v && !"sign".equals(k)) {
                    sb.append("&" + k + "=" + v);//拼接字符串
                }
            }
        }
        // The secret is joined straight onto the last value with no separator, so the server has
        // to build the same string in exactly this form.
        sb.append(Key);

        KlwLogUtil.d("createSign");
        String sign = MD5Util.getMd5(sb.toString(), characterEncoding).toLowerCase();//MD5加密
        return sign;
    }
    

    /**
     * Dispatches one server reply to the callback; with a null callback nothing happens at all.
     * The order is always onSuccess or onFail first, then onMessage, then onComplete, so
     * onComplete can be used for cleanup that runs after every outcome.
     */
    public static void paramJson(final klwHttp.HttpCallback callback, JSONObject jsObj) {
        if (callback != null) {
            // A missing or non-numeric "state" reads as 0, which falls into the failure branch
            // unless KlwHttpApi.SUCCESS is itself 0.
            int state = jsObj.optInt("state", 0);
            switch (state) {
                case KlwHttpApi.SUCCESS:
                    // On success the callback receives only the "data" object, or an empty object
                    // when "data" is missing, so onSuccess never receives null from this path.
                    if (jsObj.optJSONObject("data") != null) {
                        callback.onSuccess(jsObj.optJSONObject("data"));
                    } else {
                        callback.onSuccess(new JSONObject());
                    }
                    // optString returns a string rather than null, so this check always passes and
                    // onMessage is reached on every reply.
                    if (jsObj.optString("message") != null) {
                        callback.onMessage(jsObj.optString("message"));
                    }
                    break;
                default:
                    if (jsObj != null) {
                        // On failure the callback gets the whole reply rather than "data", so
                        // handlers can read state and message directly.
                        callback.onFail(jsObj);
                    }
                    if (jsObj.optString("message") != null) {
                        callback.onMessage(jsObj.optString("message"));
                    }
                    break;
            }
            callback.onComplete();
        }
    }

    /**
     * 初始化
     * @param initParam  param  参数
     * @param callback
     */
    public static void SdkInit(SortedMap<String, String> initParam, final klwHttp.HttpCallback callback) {
        // Caller values are merged after the fixed parameters, so a caller key replaces a fixed
        // one with the same name.
        SortedMap<String, String> Param = PublicParamUtil.mapParam();//固定参数
        if (initParam != null) {
            Param.putAll(initParam);
        }
        // The first-install flag comes from the "klwSdkData" preferences file and defaults to "1"
        // when no value has been stored yet. It is added before signing so that it is covered by
        // the signature.
        String iFirstInstall = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), Context.MODE_PRIVATE,"klwSdkData", "klwSdkInstall", "1");
        Param.put("install",iFirstInstall);//是否是第一次安装标识
        String sign = createSign("UTF-8", Param);//签名
        Param.put("sign", sign);

        KlwHttpApi httpApi = new KlwHttpApi();
        httpApi.send(KlwHttpApi.ProxySdkHttpMethod.POST, SDK_INIT, Param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                paramJson(callback, jsObj);
                // Runs after paramJson, so the caller's callbacks, including onComplete, have
                // already fired when the plugin receives the init reply.
                KlwPublicPlugin.getInstance().initSuccessData(jsObj);
            }
        });
    }

    /**
     * 普通登陆
     * @param username  用户名
     * @param password  密码
     * @param callback
     */
    public static void SdkUserLogin(String username, String password, final klwHttp.HttpCallback callback) {
        SortedMap<String, String> Param = PublicParamUtil.mapParam();//固定参数
        Param.put("user_name", username);//用户名
        Param.put("password", password);//密码
        String sign = createSign("UTF-8", Param);//签名
        Param.put("sign", sign);
        // Plugins are told a login is starting before the request goes out. loginSuccess below is
        // then called for every reply, whatever its state.
        KlwPublicPlugin.getInstance().loginstart();
        KlwHttpApi httpApi = new KlwHttpApi();
        httpApi.send(KlwHttpApi.ProxySdkHttpMethod.POST, SDK_LOGIN, Param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                paramJson(callback, jsObj);
                // Receives the full reply rather than "data", after the caller's callbacks have
                // run.
                KlwPublicPlugin.getInstance().loginSuccess( jsObj);
            }
        });
    }

    /**
     * 第三方登陆
     * @param loginParam   参数
     * @param callback
     */
    public static void SdkAuthLogin(SortedMap<String, String> loginParam, final klwHttp.HttpCallback callback) {
        SortedMap<String, String> Param = PublicParamUtil.mapParam();//固定参数
        if (loginParam != null) {
            Param.putAll(loginParam);
        }
        String sign = createSign("UTF-8", Param);//签名
        Param.put("sign", sign);
        // Same plugin sequence as SdkUserLogin: loginstart before sending, loginSuccess after each
        // reply.
        KlwPublicPlugin.getInstance().loginstart();
        KlwHttpApi httpApi = new KlwHttpApi();
        httpApi.send(KlwHttpApi.ProxySdkHttpMethod.POST, SDK_AUTHLOGIN, Param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                paramJson(callback, jsObj);
                KlwPublicPlugin.getInstance().loginSuccess( jsObj);
            }
        });
    }

    /**
     * 获取第三方订单号 (用于第三方支付SdkPartneridPay方法使用)
     * @param sdkParam   参数
     * @param payParam   订单参数
     * @param callback
     */
    public static void SdkPartneridOrderId(SortedMap<String, String> sdkParam, final KlwPayParam payParam, final klwHttp.HttpCallback callback) {
        // Requests an order id for the partner payment flow. payParam must be non-null because its
        // getters are read directly. The user id and token come from the shared KlwSDKConfig
        // values, so login has to have set them first.
        SortedMap<String, String> Param = PublicParamUtil.mapParam();//固定参数
        if (sdkParam != null) {
            Param.putAll(sdkParam);
        }
        Param.put("user_id", KlwSDKConfig.sNewUid);//用户id
        Param.put("sdk_token", KlwSDKConfig.sSdkToken);//token
        Param.put("product_id", payParam.getProductId());//商品id
        Param.put("product_name", payParam.getProductName());//商品名称
        Param.put("product_desc", payParam.getProductDesc());//商品描述
        Param.put("notify_url", payParam.getPayNotifyUrl());//充值通知地址
        // Numeric fields are turned into strings by appending "", because the map only holds
        // strings. A price of 6 is therefore sent as "6".
        Param.put("money", payParam.getPrice() + "");//充值金额
        Param.put("role_id", payParam.getRoleId());//角色id
        Param.put("role_name", payParam.getRoleName());//角色名称
        Param.put("cp_bill", payParam.getCpBill());//cp订单id
        Param.put("extension", payParam.getExtension());//cp扩展参数
        Param.put("role_level", payParam.getRoleLevel() + "");//角色级别
        Param.put("server_id", payParam.getServerId());//服务器id
        Param.put("server_name", payParam.getServerName());//服务器名称
        Param.put("role_create_time", payParam.getRoleCreateTime() + "");//角色创建时间
        String sign = createSign("UTF-8", Param);//签名
        Param.put("sign", sign);

        KlwHttpApi httpApi = new KlwHttpApi();
        httpApi.send(KlwHttpApi.ProxySdkHttpMethod.POST, SDK_PARTNER_ORDERID, Param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                try {
                    // The payment-start statistic is reported only when the reply's data carries a
                    // non-empty orderId. A missing "data" object or key leaves orderid empty and
                    // skips it.
                    JSONObject jsData = jsObj.optJSONObject("data");
                    String orderid = "";
                    if (jsData != null) {
                        orderid = jsData.optString("orderId", "");
                    }
                    if(!StringUtil.isEmpty(orderid)){

                        // The statistics call gets a fresh, empty map, so none of this request's
                        // parameters are passed along to it.
                        SortedMap<String, String> sdkParam = new TreeMap<String, String>();
                        KlwStatistics.getInstance().setPaymentStart(payParam,sdkParam);

                    }
                } catch (Exception ex) {
                    // Any exception from the statistics step is only printed, so the caller's
                    // callbacks below still run.
                    ex.printStackTrace();
                }

                paramJson(callback, jsObj);
            }
        });
    }

    /**
     * 第三方支付
     * @param sdkParam   参数
     * @param callback
     */
    public static void SdkPartneridPay(SortedMap<String, String> sdkParam, final klwHttp.HttpCallback callback) {
        // Passes the caller's parameters through unchanged apart from the fixed ones and the sign.
        // The order id from SdkPartneridOrderId has to be included by the caller.
        SortedMap<String, String> Param = PublicParamUtil.mapParam();//固定参数
        if (sdkParam != null) {
            Param.putAll(sdkParam);
        }
        String sign = createSign("UTF-8", Param);//签名
        Param.put("sign", sign);

        KlwHttpApi httpApi = new KlwHttpApi();
        httpApi.send(KlwHttpApi.ProxySdkHttpMethod.POST, SDK_PARTNER_PAY, Param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                paramJson(callback, jsObj);
            }
        });
    }

    /**
     * 角色信息上传
     * @param userRegTime   用户注册时间
     * @param roleParam     角色信息参数
     * @param callback
     */
    public static void SdkLog(String type, String user_id, String userRegTime, KlwRoleParam roleParam, final klwHttp.HttpCallback callback) {
        // roleParam must be non-null because its getters are read without a check. The type value
        // is sent as given, next to the user and role fields.
        SortedMap<String, String> Param = PublicParamUtil.mapParam();//固定参数
        Param.put("type", type);
        Param.put("user_id", user_id);//用户id
        Param.put("user_reg_time", userRegTime);
        Param.put("role_id", roleParam.getRoleId());//角色id
        Param.put("role_level", roleParam.getRoleLevel() + "");//角色等级
        Param.put("role_name", roleParam.getRoleName());//角色名字
        Param.put("server_id", roleParam.getServerId());//服务器id
        Param.put("server_name", roleParam.getServerName());//服务器名字
        Param.put("role_create_time", roleParam.getRoleCreateTime() + "");//角色创建时间
        String sign = createSign("UTF-8", Param);//签名
        Param.put("sign", sign);

        KlwHttpApi httpApi = new KlwHttpApi();
        httpApi.send(KlwHttpApi.ProxySdkHttpMethod.POST, SDK_LOG, Param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {

                paramJson(callback, jsObj);
            }
        });
    }

    /**
     * 构造URL支付请求参数
     *
     * @param characterEncoding 编码格式
     * @param parameters        请求参数
     * @return string
     */
    public static String createUrl(String characterEncoding, SortedMap<String, String> parameters) {
        // Builds a query string in the same key order and with the same skip rules as createSign,
        // but each value is URL-encoded, no secret is appended and nothing is hashed. The result
        // does not contain "sign"; SdkPay appends it separately.
        StringBuffer sb = new StringBuffer();
        Set es = parameters.entrySet();//所有参与传参的参数按照accsii排序（升序）  
        Iterator it = es.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String k = (String) entry.getKey();
            Object v = entry.getValue();
            if ("".equals(sb.toString())) {
                sb.append(k + "=" + toURLEncoded(v.toString()));
            } else {
                if (null != v && !"sign".equals(k)) {
                    sb.append("&" + k + "=" + toURLEncoded(v.toString()));
                }
            }
        }
        return sb.toString();
    }

    /**
     * 下单
     * @param PayParam  下单参数
     * @param callback
     */
    public static void SdkPayOrder(final KlwPayParam PayParam, final klwHttp.HttpCallback callback) {
        // A null PayParam shows a toast and sends nothing. The callback is never invoked in that
        // case, so onComplete does not fire either.
        SortedMap<String, String> Param = PublicParamUtil.mapParam();//固定参数
        if (PayParam == null) {
            ToastUtil.showToast(KlwSDK.getInstance().getActivity(), "KlwPayParam is null");
        } else {
            String uid;
            // The user id stored on the order takes precedence; the shared logged-in uid is used
            // only when that field is empty.
            if(!StringUtil.isEmpty(PayParam.getUserid())){
                uid = PayParam.getUserid();
            }else{
                uid = KlwSDKConfig.sNewUid;
            }
            Param.put("user_id", uid);//用户id
            Param.put("sdk_token", KlwSDKConfig.sSdkToken);//token
            Param.put("product_id", PayParam.getProductId());//商品id
            Param.put("product_name", PayParam.getProductName());//商品名称
            Param.put("product_desc", PayParam.getProductDesc());//商品描述
            Param.put("money", PayParam.getPrice() + "");//充值金额
            Param.put("role_id", PayParam.getRoleId());//角色id
            Param.put("notify_url", PayParam.getPayNotifyUrl());//充值通知地址
            Param.put("role_name", PayParam.getRoleName());//角色名称
            Param.put("cp_bill", PayParam.getCpBill());//cp订单id
            Param.put("extension", PayParam.getExtension());//cp扩展参数
            Param.put("role_level", PayParam.getRoleLevel() + "");//角色级别
            Param.put("server_id", PayParam.getServerId());//服务器id
            Param.put("server_name", PayParam.getServerName());//服务器名称
            Param.put("role_create_time", PayParam.getRoleCreateTime() + "");//角色创建时间
            String sign = createSign("UTF-8", Param);//签名
            Param.put("sign", sign);

            KlwHttpApi httpApi = new KlwHttpApi();
            httpApi.send(KlwHttpApi.ProxySdkHttpMethod.POST, SDK_PAYORDER, Param, new IHttpRequestJsonCallBack() {
                @Override
                public void callBack(JSONObject jsObj) {
                    try {
                        // Same order-id check and statistics report as in SdkPartneridOrderId,
                        // done before the caller's callbacks run.
                        JSONObject jsData = jsObj.optJSONObject("data");
                        String orderid = "";
                        if (jsData != null) {
                            orderid = jsData.optString("orderId", "");
                        }
                        if(!StringUtil.isEmpty(orderid)){

                            SortedMap<String, String> sdkParam = new TreeMap<String, String>();
                            KlwStatistics.getInstance().setPaymentStart(PayParam,sdkParam);

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    paramJson(callback, jsObj);
                }
            });
        }
    }

    /**
     * 补单
     * @param oderlist  订单列表
     * @param callback
     */
    public static void SdkPayOrderCheck(String oderlist, final klwHttp.HttpCallback callback) {
        // Checks orders that may be unfinished; the order list is sent as a single order_id
        // string, in whatever format the caller passes.
        SortedMap<String, String> Param = PublicParamUtil.mapParam();//固定参数
        Param.put("order_id", oderlist);
        String sign = createSign("UTF-8", Param);//签名
        Param.put("sign", sign);
        KlwHttpApi httpApi = new KlwHttpApi();
        httpApi.send(KlwHttpApi.ProxySdkHttpMethod.POST, SDK_ORDERCHECK, Param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                // Unlike paramJson, onSuccess here receives the whole reply rather than "data",
                // and onMessage is called only on failure, with an empty string when the message
                // is missing.
                if (callback != null) {
                    int state = jsObj.optInt("state", 0);
                    switch (state) {
                        case KlwHttpApi.SUCCESS:
                            callback.onSuccess( jsObj);
                            break;
                        default:
                            callback.onFail( jsObj);
                            callback.onMessage(jsObj.optString("message", ""));
                            break;
                    }
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 支付
     * @param payParam  下单参数
     * @param pay_channel 支付渠道
     * @return  string
     */
    public static String SdkPay(KlwPayParam payParam, String pay_channel) {

        // Convenience overload with no extra parameters; it sends no request and only returns the
        // URL.
        return SdkPay(null, payParam, pay_channel);

    }

    /**
     * payParam must be non-null. The signature is computed over the raw values, while the URL
     * carries the URL-encoded values, so the server has to decode them before checking. Example:
     * with order_id=42 and pay_channel=x, the result is SDK_PAY followed by "?", the encoded pairs
     * in key order mixed with the fixed parameters, and "&sign=" plus the hash.
     */
    public static String SdkPay(SortedMap<String, String> sdkParam, KlwPayParam payParam, String pay_channel) {
        SortedMap<String, String> Param = PublicParamUtil.mapParam();//固定参数

        if (sdkParam != null) {
            Param.putAll(sdkParam);
        }
        Param.put("order_id", payParam.getOrderID());
        Param.put("pay_channel", pay_channel);

        String sign = createSign("UTF-8", Param);//签名
        String url = SDK_PAY + "?" + createUrl("UTF-8", Param) + "&sign=" + sign;
        return url;
    }

    /**
     * 防沉迷
     * @param user_id  用户id
     * @param sdk_token
     * @param truename 用户真实姓名
     * @param idno     用户身份证号
     * @param callback
     */
    public static void SdkIdCheck(SortedMap<String, String> sdkParam, String user_id, String sdk_token, String truename, String idno, final klwHttp.HttpCallback callback) {
        // Uploads real-name data for the anti-addiction check. The explicit arguments are put
        // after sdkParam, so they replace any caller keys with the same names.
        SortedMap<String, String> Param = PublicParamUtil.mapParam();//固定参数
        if (sdkParam != null) {
            Param.putAll(sdkParam);
        }
        Param.put("user_id", user_id);
        Param.put("sdk_token", sdk_token);
        Param.put("truename", truename);
        Param.put("idno", idno);
        String sign = createSign("UTF-8", Param);//签名
        Param.put("sign", sign);
        KlwHttpApi httpApi = new KlwHttpApi();
        httpApi.send(KlwHttpApi.ProxySdkHttpMethod.POST, SDK_ID_CHECK, Param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                paramJson(callback, jsObj);
            }
        });
    }

    /**
     * onLine心跳上报
     * @param user_id
     * @param roleParam
     */
    public static void SdkOnline(SortedMap<String, String> sdkParam, String user_id, KlwRoleParam roleParam, final klwHttp.HttpCallback callback) {
        // Heartbeat request. The role fields are added only when roleParam is non-null, so a
        // heartbeat without a role still carries the user id.
        SortedMap<String, String> Param = PublicParamUtil.mapParam();//固定参数
        if (sdkParam != null) {
            Param.putAll(sdkParam);
        }
        Param.put("user_id", user_id);
        if (roleParam != null) {
            Param.put("role_id", roleParam.getRoleId());
            Param.put("role_level", roleParam.getRoleLevel()+"");
            Param.put("role_name", roleParam.getRoleName()+"");
            Param.put("server_id", roleParam.getServerId());
            Param.put("server_name", roleParam.getServerName());
        }

        String sign = createSign("UTF-8", Param);//签名
        Param.put("sign", sign);
        KlwHttpApi httpApi = new KlwHttpApi();
        httpApi.send(KlwHttpApi.ProxySdkHttpMethod.POST, SDK_ONLINE, Param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                paramJson(callback, jsObj);
            }
        });
    }

    /**
     * 华为onLine心跳上报
     */
    public static void huaweiSdkOnline(SortedMap<String, String> sdkParam, final klwHttp.HttpCallback callback) {
        // Huawei heartbeat. It differs from SdkOnline only in its endpoint and in taking every
        // field from sdkParam.
        SortedMap<String, String> Param = PublicParamUtil.mapParam();//固定参数
        if (sdkParam != null) {
            Param.putAll(sdkParam);
        }
        String sign = createSign("UTF-8", Param);//签名
        Param.put("sign", sign);

        KlwHttpApi httpApi = new KlwHttpApi();
        httpApi.send(KlwHttpApi.ProxySdkHttpMethod.POST, SDK_HUAWEI_ONLINE, Param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                paramJson(callback, jsObj);
            }
        });
    }

    /**
     * 推送推送token上报
     * @param sdkParam
     * @param callback
     */
    public static void SdkPushToken(SortedMap<String, String> sdkParam, final klwHttp.HttpCallback callback) {
        // Uploads a push token, which the caller supplies inside sdkParam along with any other
        // fields.
        SortedMap<String, String> Param = PublicParamUtil.mapParam();//固定参数
        if (sdkParam != null) {
            Param.putAll(sdkParam);
        }
        String sign = createSign("UTF-8", Param);//签名
        Param.put("sign", sign);

        KlwHttpApi httpApi = new KlwHttpApi();
        httpApi.send(KlwHttpApi.ProxySdkHttpMethod.POST, SDK_PUSH_TOKEN, Param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                paramJson(callback, jsObj);
            }
        });
    }

    /**
     * 推送点击效果数据上报
     * @param sdkParam
     * @param callback
     */
    public static void SdkPushCallback(SortedMap<String, String> sdkParam, final klwHttp.HttpCallback callback) {
        // Reports a push click; the report is built and signed the same way as SdkPushToken and
        // only goes to a different endpoint.
        SortedMap<String, String> Param = PublicParamUtil.mapParam();//固定参数
        if (sdkParam != null) {
            Param.putAll(sdkParam);
        }
        String sign = createSign("UTF-8", Param);//签名
        Param.put("sign", sign);

        KlwHttpApi httpApi = new KlwHttpApi();
        httpApi.send(KlwHttpApi.ProxySdkHttpMethod.POST, SDK_PUSH_CALLBACK, Param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                paramJson(callback, jsObj);
            }
        });
    }

    /**
     * Null or empty input returns an empty string and logs it. Any encoding exception also yields
     * an empty string, so callers cannot tell a failure apart from empty input.
     */
    public static String toURLEncoded(String text) {
        if (text == null || text.equals("")) {
            Log.d("", "toURLEncoded error:" + text);

            return "";
        }

        try {
            // URLEncoder.encode with UTF-8 turns spaces into "+" and non-ASCII characters into %XX
            // bytes. For example, "a b" becomes "a+b".
            String str = new String(text.getBytes(), "UTF-8");
            str = URLEncoder.encode(str, "UTF-8");

            return str;
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Mirrors toURLEncoded: null, empty input or a decoding exception all return an empty string,
     * and "+" decodes back to a space.
     */
    public static String toURLDecoded(String text) {
        if (text == null || text.equals("")) {
            Log.d("", "toURLDecoded error:" + text);

            return "";
        }

        try {
            String str = new String(text.getBytes(), "UTF-8");
            str = URLDecoder.decode(str, "UTF-8");

            return str;
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * 事件打点数据上传
     * @param sdkParam
     * @param partnerId
     * @param event
     * @param callback
     */
    public static void SdkEventLogForParam(SortedMap<String, String> sdkParam, String partnerId, String event, final HttpCallback callback) {
        // Uploads an event-tracking record. channel and event are put after sdkParam, so they
        // replace any caller keys with the same names before signing.
        SortedMap<String, String> Param = PublicParamUtil.mapParam();

        if (sdkParam != null) {
            Param.putAll(sdkParam);
        }
        Param.put("channel", partnerId);
        Param.put("event", event);
        String sign = createSign("UTF-8", Param);//签名
        Param.put("sign", sign);

        KlwHttpApi httpApi = new KlwHttpApi();
        httpApi.send(KlwHttpApi.ProxySdkHttpMethod.POST, SDK_EVENTLOG, Param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {

                paramJson(callback, jsObj);
            }
        });

    }

    /**
     * 接口回调
     */
    public interface HttpCallback {

        /**
         * 成功回调
         *
         * @param data
         */
        public void onSuccess(JSONObject data);

        /**
         * 失败回调
         *
         * @param data
         */
        public void onFail(JSONObject data);

        /**
         * 信息提示回调
         *
         * @param message
         */
        public void onMessage(String message);

        /**
         * Called last for every reply handled by paramJson or SdkPayOrderCheck with a non-null
         * callback, after the success or failure call and the message call.
         */
        public void onComplete();

    }

}
