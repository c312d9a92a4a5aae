package com.zalnotec.android.tcsdk.mpay.wxpay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.zalnotec.android.tcsdk.base.SdkBaseActivity;
import com.zalnotec.android.tcsdk.call.Delegate;
import com.zalnotec.android.tcsdk.config.SDKStatusCode;
import com.zalnotec.android.tcsdk.net.KLWSDKApi;
import com.zalnotec.android.tcsdk.obj.BaseBody;
import com.zalnotec.android.tcsdk.obj.PYWXBody;
import com.zalnotec.android.tcsdk.tools.ActivityUtils;
import com.zalnotec.android.tcsdk.tools.KSDKMsgUtil;
import com.zalnotec.android.tcsdk.tools.LoggerUtils;
import com.zalnotec.android.tcsdk.tools.SignUtils;
import com.zalnotec.android.tcsdk.ui.dialog.LoadingDialog;
import com.zalnotec.android.tcsdk.uipay.KsdkPTPrepareActivity;
import com.zalnotec.android.tcsdk.utils.CzUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 微信支付 Activity
 */

public class WXPay extends SdkBaseActivity {
    /**
     * Shown before each network request and closed in the response handlers.
     */
    private LoadingDialog loadingDialog;
    private KLWSDKApi klwsdkApi;
    /**
     * Assigned in getLayoutId. initViews and the request builders read it, so getLayoutId must run
     * before them.
     */
    private Context mctx;
    private Retrofit retrofit;
    private String productName, cpOrderId, roleId, roleName, roleLevel, serverId,
            serverName, productCode, notifyUrl, extendParams, url,outTradeNo;
    /**
     * activity holds the flow selector, "prepare" or "wall", read by initData and onResume; amount
     * is sent as productCode in the "wall" order.
     */
    private String couponId,activity,amount;
    private Double productPrice;
    private int roleCreateTime;
    private WebView webView;
    /**
     * Lets the first onResume after creation pass without a query; every later resume, such as
     * returning from the payment app, triggers a status query.
     */
    private boolean firstVisitWXH5PayUrl = true;
    /**
     * Sent as the Referer header when the payment page is loaded.
     */
    private String referer = "http://sdk.example";
    @Override
    public int getLayoutId() {
        mctx = this;
        // The layout is looked up by name at runtime; getIdentifier returns 0 if no resource has
        // that name.
        return getResources().getIdentifier("activity_ksdk_wx_mweb", "layout", CzUtils.getPackageName(mctx));
    }

    @Override
    public void initViews() {
        // A background colour of 0 makes the WebView transparent.
        webView = (WebView) findViewById(getResources().getIdentifier("wx_mweb_webview", "id", CzUtils.getPackageName(mctx)));
        webView.setBackgroundColor(0);
        // Gson conversion plus the RxJava call adapter, so KLWSDKApi calls return Rx streams that
        // are subscribed to below.
        retrofit = new Retrofit.Builder()
                .baseUrl(CzUtils.getDomainName(mctx))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        klwsdkApi = retrofit.create(KLWSDKApi.class);
        loadingDialog=new LoadingDialog(mctx,"加载中···");
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // The intent must carry extras, including a non-null "activity" string, because equals is
        // called on it directly.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        productName = bundle.getString("productName");
        // A missing productPrice defaults to 0.0 and a missing roleCreateTime to 0.
        productPrice = bundle.getDouble("productPrice", 0.0);
        serverId = bundle.getString("serverId");
        serverName = bundle.getString("serverName");
        productCode = bundle.getString("productCode");
        cpOrderId = bundle.getString("cpOrderId");
        roleId = bundle.getString("roleId");
        roleName = bundle.getString("roleName");
        roleLevel = bundle.getString("roleLevel");
        roleCreateTime = bundle.getInt("roleCreateTime", 0);
        notifyUrl = bundle.getString("notifyUrl");
        couponId=bundle.getString("couponId");
        activity=bundle.getString("activity");
        amount=bundle.getString("amount");
        LoggerUtils.e("getPyNowPayString","activity:"+activity);
        // "prepare" sends the full order with rType 2, including role, server and price details;
        // "wall" sends a short rType 1 order keyed by amount. Any other value sends no request and
        // leaves the screen open.
        if(activity.equals("prepare")) {
            extendParams = bundle.getString("extendParams");
            loadingDialog.show();
            loadingDialog.setAnimation();
            getPyNowPayString2();
        }else if(activity.equals("wall")){
            loadingDialog.show();
            loadingDialog.setAnimation();
            getPyNowPayString1();
        }
    }

    @Override
    public void processClick(View v) {

    }
    @Override
    protected void onResume() {
        if (firstVisitWXH5PayUrl) {
            // 初次访问支付url，无需刷新
            firstVisitWXH5PayUrl = false;
        } else {
            // 用户点击后，拉起了web,无论是否支付，都查询支付状态
            if(activity.equals("prepare")) {
                LoggerUtils.e("getPyNowPayString","rType=2");

                loadingDialog.show();
                loadingDialog.setAnimation();
                // The query uses the same rType as the order request, 2 for "prepare" and 1 for
                // "wall", so the server looks up the matching kind of order.
                getPYWXQuery(2);
            }else if(activity.equals("wall")){
                LoggerUtils.e("getPyNowPayString","rType=1");

                loadingDialog.show();
                loadingDialog.setAnimation();
                getPYWXQuery(1);
            }
        }
        super.onResume();
    }
    /**
     * The url parameter shadows the url field, so the field plays no part here.
     */
    private void openMWeb(String url){
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        showToast("未安装微信应用");
                    }
                    return true;
                }
                return false;
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancels the load on any SSL error, so a page with a certificate problem is not
                // shown.
                handler.cancel();
            }
        };
        webView.setWebViewClient(webViewClient);
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Referer", referer);
        // The header map applies to this load request.
        webView.loadUrl(url, extraHeaders);
    }
    private void getPyNowPayString2(){
        // A TreeMap keeps its keys sorted, so the parameters iterate in key-name order whatever
        // order they were inserted in.
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("rType", 2);
        params.put("deviceType", 2);
        params.put("gameId", KSDKMsgUtil.getGameId(mctx));
        params.put("serverId", serverId);
        params.put("serverName", serverName);
        params.put("platformCode", "klwbuy");
        params.put("nonceStr", SignUtils.getUUID());
        params.put("userId", KSDKMsgUtil.getUserId(mctx));
        params.put("channelId", KSDKMsgUtil.getChlId(mctx));
        params.put("productName", productName);
        params.put("productPrice", productPrice);
        params.put("configId", KSDKMsgUtil.getConfigid(mctx));
        params.put("cpOrderId", cpOrderId);
        params.put("roleId", roleId);
        // roleName is URL-encoded before it is signed.
        params.put("roleName", SignUtils.toURLEncoded(roleName));
        params.put("roleLevel", roleLevel);
        params.put("notifyUrl", notifyUrl);
        params.put("couponId",couponId);
        params.put("extendParams", extendParams);
        params.put("roleCreateTime", roleCreateTime);
        // Signs the sorted parameters with the key from KSDKMsgUtil; moveBase64 then turns the
        // params and that signature into the single string passed to getPYWX.
        String transString = SignUtils.signForInspiry(params, KSDKMsgUtil.getKey(mctx));
        String msg = SignUtils.moveBase64(params, transString);
        // The request runs on the IO scheduler and results arrive on the main thread, so the
        // handlers can touch the dialog and the WebView.
        klwsdkApi.getPYWX(msg)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PYWXBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    // On a network or conversion failure the screen closes without calling any pay
                    // listener.
                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.loaddailogClosed();
                        showToast("支付请求失败，请检查当前网络");
                        finish();
                    }

                    @Override
                    public void onNext(PYWXBody pywxBody) {
                        // Code 200 means the order was created: the order number is saved for the
                        // later status query, then the payment page opens. A non-200 body shows
                        // the server's message and closes the screen; a null body matches neither
                        // branch.
                        if (pywxBody != null && pywxBody.getCode() == 200) {
                            outTradeNo=pywxBody.getData().getOutTradeNo();
                            loadingDialog.loaddailogClosed();
                            openMWeb(pywxBody.getData().getMwebUrl());
                        }else if (pywxBody!=null){
                            loadingDialog.loaddailogClosed();
                            showToast(pywxBody.getMessage());
                            finish();
                        }
                    }
                });
    }
    /**
     * Same flow as getPyNowPayString2, but with rType 1 and only device, game, user and channel
     * fields; the response handling is identical.
     */
    private void getPyNowPayString1(){
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("rType", 1);
        params.put("deviceType", 2);
        params.put("gameId", KSDKMsgUtil.getGameId(mctx));
        params.put("platformCode", "klwbuy");
        params.put("nonceStr", SignUtils.getUUID());
        params.put("userId", KSDKMsgUtil.getUserId(mctx));
        params.put("channelId", KSDKMsgUtil.getChlId(mctx));
        // The amount extra, not the productCode field, fills the "productCode" key here.
        params.put("productCode", amount);
        String transString = SignUtils.signForInspiry(params, KSDKMsgUtil.getKey(mctx));
        String msg = SignUtils.moveBase64(params, transString);
        klwsdkApi.getPYWX(msg)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PYWXBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.loaddailogClosed();
                        showToast("支付请求失败，请检查当前网络");
                        finish();
                    }

                    @Override
                    public void onNext(PYWXBody pywxBody) {
                        if (pywxBody != null && pywxBody.getCode() == 200) {
                            outTradeNo=pywxBody.getData().getOutTradeNo();
                            loadingDialog.loaddailogClosed();
                            openMWeb(pywxBody.getData().getMwebUrl());

                        }else if (pywxBody!=null){
                            loadingDialog.loaddailogClosed();

                            showToast(pywxBody.getMessage());
                            finish();
                        }
                    }
                });
    }

    /**
     * rType is final so the anonymous subscriber can read it. It decides whether the outcome goes
     * to Delegate's listeners (2) or is only shown as a toast (1).
     */
    private void getPYWXQuery(final int rType){
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("rType", rType);
        params.put("gameId", KSDKMsgUtil.getGameId(mctx));
        params.put("outTradeNo", outTradeNo);
        params.put("platformCode", "klwbuy");
        params.put("nonceStr", SignUtils.getUUID());
        params.put("userId", KSDKMsgUtil.getUserId(mctx));
        params.put("channelId", KSDKMsgUtil.getChlId(mctx));
        String transString = SignUtils.signForInspiry(params, KSDKMsgUtil.getKey(mctx));
        String msg = SignUtils.moveBase64(params, transString);
        // Logs the full encoded query string.
        Log.e("getPyNowPayString","订单查询："+msg);
        klwsdkApi.getPYWXQuery(msg)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    // A failed query is reported as KSDK_PAY_FAILURE only for rType 2; for rType 1
                    // the screen just closes.
                    @Override
                    public void onError(Throwable e) {
                        showToast("查询支付状态失败，请检查当前网络");
                        loadingDialog.loaddailogClosed();
                        if(rType==2) {
                            Delegate.payCallbackListener.callback(SDKStatusCode.KSDK_PAY_FAILURE, "支付失败");
                        }
                        finish();
                    }

                    @Override
                    public void onNext(BaseBody pywxBody) {
                        // Code 200 means paid. For rType 2, onPaySuccess gets true as its first
                        // argument only when getAdsSyncStatus returns 1 (for example, 1 gives
                        // onPaySuccess(true, "wx", ...) and 0 gives false). After that
                        // KsdkPTPrepareActivity is finished and payCallbackListener receives
                        // KSDK_PAY_SUCCESS.
                        if (pywxBody != null && pywxBody.getCode() == 200) {
                            loadingDialog.loaddailogClosed();
                                if (rType == 2) {
                                    if (KSDKMsgUtil.getAdsSyncStatus(mctx) == 1) {
                                        Delegate.dataCallbackListener.onPaySuccess(true, "wx", productName, productPrice, outTradeNo, "微信支付成功");
                                    } else {
                                        Delegate.dataCallbackListener.onPaySuccess(false, "wx", productName, productPrice, outTradeNo, "微信支付成功");
                                    }
                                    // Asks ActivityUtils to finish KsdkPTPrepareActivity before
                                    // the success code is delivered.
                                    ActivityUtils.getInstance().finish(KsdkPTPrepareActivity.class);
                                    Delegate.payCallbackListener.callback(SDKStatusCode.KSDK_PAY_SUCCESS, "支付成功");
                                }
                            showToast("支付成功");
                            finish();
                        }else if (pywxBody != null) {
                            loadingDialog.loaddailogClosed();
                            showToast(pywxBody.getMessage());
                            // A non-200 status shows the server's message; only the rType 2 flow
                            // reports KSDK_PAY_FAILURE before the screen closes.
                            if(rType==2) {
                                Delegate.payCallbackListener.callback(SDKStatusCode.KSDK_PAY_FAILURE, "支付失败");
                            }
                            finish();
                        }

                    }
                });

    }

}
