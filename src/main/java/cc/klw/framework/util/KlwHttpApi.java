/*
 * Sends HTTP requests through two client libraries and reports the outcome to an
 * IHttpRequestJsonCallBack as a JSONObject. Form posts go through sendLink and JSON bodies through
 * sendJson, both on OkHttpUtils; the RequestParams overload of send uses xUtils x.http(). A
 * response body that parses as JSON is passed on unchanged. Network errors, cancellation and
 * unparsable bodies become a small object with state set to ERRORNET, ERRORCANCAL or ERRORFORMAT,
 * plus error_msg. When params hold sign_key, signParams replaces it with an MD5-based sign over
 * the sorted parameters.
 */
package cc.klw.framework.util;

import android.text.TextUtils;
import android.util.Log;

import cc.klw.framework.httputil.OkHttpUtils;
import cc.klw.framework.httputil.builder.PostFormBuilder;
import cc.klw.framework.httputil.callback.StringCallback;
import okhttp3.Call;
import okhttp3.MediaType;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import cc.klw.framework.utils.http.IHttpRequestJsonCallBack;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KlwHttpApi {


    public static final String key1 = "c435fc2c4549933a24b74e83fafc60194c07dac62d7c672d1b157de83e369045c4f8ac64652bfb18";
    private static final String TAG = KlwHttpApi.class.getSimpleName();

    /**
     * Codes for the state field of objects this class builds itself; a parsed server body keeps
     * whatever state the server sent.
     */
    public static final int SUCCESS = 1;//成功
    public static final int ERRORCANCAL = -1;//取消
    public static final int ERRORNET = -2;//网络存在问题
    public static final int ERRORFORMAT = -3;//返回的数据非json格式

    private int mHttpTimeOut = 10 * 1000;//http请求的默认超时时间
    /**
     * Content type sent by the five-argument sendJson for its string body.
     */
    public final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    /**
     * 与服务器连接
     */
    public void send(ProxySdkHttpMethod method, String url, Map<String, String> params, IHttpRequestJsonCallBack mCallBack) {
        // the signing key signs the request and is not sent, as generateParams does it
        if (params != null && params.containsKey("sign_key")) {
            // The sign is computed before sign_key is removed because signParams appends the
            // sign_key value to the joined string; reversing the two steps would sign with "null".
            // The caller's map is changed in place.
            String sign = signParams(params);
            params.remove("sign_key");
            params.put("sign", sign);
        }
        // The form post is sent here with the updated params; the lines below only build an xUtils
        // RequestParams from the same map and log it.
        sendLink(url, params, null, mCallBack);
        RequestParams requestParams = new RequestParams(url);
        // sign_key is already gone at this point, so generateParams copies the params without
        // re-signing.
        generateParams(requestParams, method, null, params);
        Log.d(TAG, requestParams.toString());
    }

    /**
     * 与服务器连接提交Json 格式数据
     */

    public void sendJson(ProxySdkHttpMethod method, final String url, JSONObject jsObj, IHttpRequestJsonCallBack mCallBack) {
        // jsObj must be non-null, as the five-argument overload calls jsObj.toString().
        sendJson(url, null, null, jsObj, mCallBack);
        RequestParams requestParams = new RequestParams(url);
        generateParamsJson(requestParams, method, null, jsObj);
        Log.d(TAG, requestParams.toString());
    }

    /**
     * 提交Json 格式数据
     */
    public void sendJson(final String url, Map<String, String> headers, Map<String, String> params, JSONObject jsObj, final IHttpRequestJsonCallBack callBack) {
        // The whole JSON object is sent as the raw request body with the JSON media type.
        OkHttpUtils.postString().url(url).content(jsObj.toString()).mediaType(JSON).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception ex, int id) {
                JSONObject obj;
                try {
                    obj = new JSONObject();
                    obj.put("state", ERRORNET);
                    // If ex.getMessage() is null, put drops error_msg, since org.json removes a
                    // key whose value is null.
                    obj.put("error_msg", ex.getMessage());
                    // Putting null removes the key, so data is absent from this object rather than
                    // present as null.
                    obj.put("data", null);
                    KlwLogUtil.d(TAG, obj.toString());
                    if (callBack != null) {
                        callBack.callBack(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                KlwLogUtil.d(TAG, response);
                JSONObject obj = null;
                try {
                    // Example: a body {"state":1} reaches the callback as that object; a body of
                    // plain text fails to parse, and the callback instead gets state -3 with the
                    // raw text in error_msg.
                    obj = new JSONObject(response);
                } catch (JSONException e) {
                    try {
                        obj = new JSONObject();
                        obj.put("state", ERRORFORMAT);
                        obj.put("error_msg", "http请求成功,但是返回的数据生成json失败:" + response);
                        obj.put("data", null);
                        Log.d(TAG, obj.toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }
                // obj is non-null here on both paths, since the fallback object is created before
                // its fields are set.
                if (callBack != null) {
                    callBack.callBack(obj);
                }
            }
        });
    }

    /**
     * Post提交数据
     */
    public void sendLink(String url, Map<String, String> params, JSONObject jsObj, final IHttpRequestJsonCallBack mCallBack) {

        // Parameters go out as form parameters of a POST; the sign, if any, was already added by
        // send.
        PostFormBuilder builder = OkHttpUtils.post().url(url);
        builder.params(params).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception ex, int id) {
                JSONObject obj;
                try {
                    obj = new JSONObject();
                    obj.put("state", ERRORNET);
                    obj.put("error_msg", ex.getMessage());
                    obj.put("data", null);
                    Log.d(TAG, obj.toString());
                    if (mCallBack != null) {
                        mCallBack.callBack(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d(TAG, response);
                JSONObject obj = null;
                try {
                    // Same parsing rule as sendJson: valid JSON goes to the callback as is,
                    // otherwise an ERRORFORMAT object holding the raw body.
                    obj = new JSONObject(response);
                } catch (JSONException e) {
                    try {
                        obj = new JSONObject();
                        obj.put("state", ERRORFORMAT);
                        obj.put("error_msg", "http请求成功,但是返回的数据生成json失败:" + response);
                        obj.put("data", null);
                        Log.d(TAG, obj.toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }
                if (mCallBack != null) {
                    mCallBack.callBack(obj);
                }
            }
        });

    }

    /**
     * 请求URL路径
     */
    public void send(RequestParams requestParams, final ProxySdkHttpMethod method, final String url, Map<String, String> headers, Map<String, String> params, JSONObject jsObj, final IHttpRequestJsonCallBack mCallBack) {
        // The request is built from requestParams and the mapped HttpMethod alone; requestParams
        // must already carry the URL and any parameters.
        x.http().request(method.toHttpMethod(), requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.d(TAG, result);
                JSONObject obj = null;
                try {
                    obj = new JSONObject(result);
                } catch (JSONException e) {
                    try {
                        obj = new JSONObject();
                        obj.put("state", ERRORFORMAT);
                        obj.put("error_msg", "http请求成功,但是返回的数据生成json失败:" + result);
                        obj.put("data", null);
                        Log.d(TAG, obj.toString());
                        Log.d(TAG, result);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }
                if (mCallBack != null) {
                    mCallBack.callBack(obj);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("state", ERRORNET);
                    obj.put("error_msg", ex.getMessage());
                    obj.put("data", null);
                    Log.d(TAG, obj.toString());
                    if (mCallBack != null) {
                        mCallBack.callBack(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                try {
                    JSONObject obj = new JSONObject();
                    // Cancellation gets its own code, ERRORCANCAL, so callers can tell it apart
                    // from a network failure.
                    obj.put("state", ERRORCANCAL);
                    obj.put("error_msg", "cancelled");
                    obj.put("data", null);
                    Log.d(TAG, obj.toString());
                    if (mCallBack != null) {
                        mCallBack.callBack(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                // Only logs; no callback is invoked here.
                Log.d(TAG, "完成请求" + "," + "compile net require");
            }
        });
    }

    /**
     * set json param
     */
    private void generateParamsJson(RequestParams requestParams, ProxySdkHttpMethod method, Map<String, String> headers, JSONObject jsObj) {
        // Headers, if given, are added before the JSON body; a null or empty map adds none.
        if (null != headers && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                requestParams.addHeader(key, headers.get(key));
            }
        }
        // Marks the content as JSON and adds the serialized object as a single body parameter with
        // an empty name.
        requestParams.setAsJsonContent(true);
        requestParams.addBodyParameter("", jsObj.toString());//添加json数据
    }

    /**
     * set param
     */
    private void generateParams(RequestParams requestParams, ProxySdkHttpMethod method, Map<String, String> headers, Map<String, String> params) {
        if (null != headers && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                requestParams.addHeader(key, headers.get(key));
            }
        }
        if (null != params && !params.isEmpty()) {
            // GET puts every pair in the query string and POST puts them in the body; any other
            // method adds no parameters.
            if (method.equals(ProxySdkHttpMethod.GET)) {
                for (String key : params.keySet()) {
                    if ("sign_key".equals(key)) {
                        // The sign_key entry is never sent itself: it is replaced by sign,
                        // computed from all other pairs plus the sign_key value.
                        requestParams.addQueryStringParameter("sign", signParams(params));
                    } else {
                        requestParams.addQueryStringParameter(key, params.get(key));
                    }
                }
            } else if (method.equals(ProxySdkHttpMethod.POST)) {
                for (String key : params.keySet()) {
                    if ("sign_key".equals(key)) {
                        requestParams.addBodyParameter("sign", signParams(params));
                    } else {
                        requestParams.addBodyParameter(key, params.get(key));
                    }
                }
            }
        }
    }

    /**
     * Maps one-to-one onto xUtils HttpMethod so callers need not import it; toString gives the
     * wrapped method's name.
     */
    public enum ProxySdkHttpMethod {
        GET(HttpMethod.GET),
        POST(HttpMethod.POST),
        PUT(HttpMethod.PUT),
        HEAD(HttpMethod.HEAD),
        MOVE(HttpMethod.MOVE),
        COPY(HttpMethod.COPY),
        DELETE(HttpMethod.DELETE),
        OPTIONS(HttpMethod.OPTIONS),
        TRACE(HttpMethod.TRACE),
        CONNECT(HttpMethod.CONNECT),;

        /**
         * Set once by the constructor; each constant keeps its own HttpMethod.
         */
        private HttpMethod method = null;

        private ProxySdkHttpMethod(HttpMethod method) {
            this.method = method;
        }

        @Override
        public String toString() {
            return method.toString();
        }

        public HttpMethod toHttpMethod() {
            return method;
        }
    }

    private String signParams(Map<String, String> paramMap) {
        // Entries are copied into a list so they can be sorted; the map itself is left unchanged.
        List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(paramMap.entrySet());
        // Sorting by key makes the signed string independent of the map's iteration order.
        Collections.sort(infoIds, new MapComparator());
        String paramStr = "";
        for (int i = 0; i < infoIds.size(); i++) {
            if (!"sign_key".equals(infoIds.get(i).getKey())) {
                if (TextUtils.isEmpty(paramStr)) {
                    // Example: {b=2, a=1, sign_key=K} gives a=1&b=2, and the signature is Md5 of
                    // a=1&b=2K.
                    paramStr += String.format("%s=%s", infoIds.get(i).getKey(), infoIds.get(i).getValue());
                } else {
                    paramStr += String.format("&%s=%s", infoIds.get(i).getKey(), infoIds.get(i).getValue());
                }
            }
        }

        // When sign_key is the only entry, paramStr stays empty and the method returns "" without
        // hashing.
        if (!TextUtils.isEmpty(paramStr)) {
            paramStr = UserDateCacheUtil.Md5(paramStr + paramMap.get("sign_key"));
        }

        return paramStr;
    }

    private class MapComparator implements Comparator<Map.Entry<String, String>> {

        @Override
        public int compare(Map.Entry<String, String> lhs, Map.Entry<String, String> rhs) {
            // Plain String.compareTo, so ordering is case-sensitive by UTF-16 code unit: B sorts
            // before a.
            return lhs.getKey().compareTo(rhs.getKey());
        }
    }
}
