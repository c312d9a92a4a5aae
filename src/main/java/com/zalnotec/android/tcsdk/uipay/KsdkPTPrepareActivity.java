/*
 * Shows a pre-payment screen for one game order and starts the payment the player picks. initData
 * reads the order, role and server fields and a PTPrepareBody from the launching Intent, hides
 * each pay option the body's pay list lacks, and fills in the amount. A tap on Alipay or native
 * calls a Retrofit endpoint whose parameters are signed with the SDK key in a sorted map. A tap on
 * WeChat either hands the order to a separate plug-in app or opens WXPay. Outcomes go back through
 * Delegate callbacks, and failed or cancelled attempts fire an order-cancel request.
 */
package com.zalnotec.android.tcsdk.uipay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalnotec.android.tcsdk.base.SdkBaseActivity;
import com.zalnotec.android.tcsdk.call.Delegate;
import com.zalnotec.android.tcsdk.config.SDKStatusCode;
import com.zalnotec.android.tcsdk.install.InstallApkUtil;
import com.zalnotec.android.tcsdk.mpay.JPay;
import com.zalnotec.android.tcsdk.mpay.wxpay.WXPay;
import com.zalnotec.android.tcsdk.net.KLWSDKApi;
import com.zalnotec.android.tcsdk.obj.BaseBody;
import com.zalnotec.android.tcsdk.obj.PTPrepareBody;
import com.zalnotec.android.tcsdk.obj.PYALBody;
import com.zalnotec.android.tcsdk.tools.KSDKMsgUtil;
import com.zalnotec.android.tcsdk.tools.LoggerUtils;
import com.zalnotec.android.tcsdk.tools.SignUtils;
import com.zalnotec.android.tcsdk.ui.dialog.LoadingDialog;
import com.zalnotec.android.tcsdk.utils.CzUtils;

import java.util.SortedMap;
import java.util.TreeMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description： 支付-预加单
 */
public class KsdkPTPrepareActivity extends SdkBaseActivity {
    /**
     * Shown by the Alipay, native and plug-in paths while their request or launch is pending, and
     * closed with loaddailogClosed on each branch that gets a reply.
     */
    private LoadingDialog loadingDialog;//Loading
    /**
     * Subtracted from the order amount in setData before the divide-by-ten and discount steps.
     */
    private double favorable_Price = 0.00;//总优惠的价格
    /**
     * Sent as "couponId" with each order request and as the last field of the plug-in data string;
     * a null value is concatenated as the text "null".
     */
    private String coupon_id = null;//优惠券id
    private RelativeLayout closed, go_ailpay, go_wxpay, re_platformAmount, go_sm;
    private TextView msg, textView_productName, orderAmount, cplist,
            textView_roleName, textView_serverName;
    /**
     * Set in getLayoutId and used as the Context for every resource lookup and KSDKMsgUtil call,
     * so getLayoutId must run before initViews and initData.
     */
    private Context mctx;
    /**
     * Built in initViews against the domain from CzUtils, with Gson conversion and an RxJava call
     * adapter, so each API method returns an Observable.
     */
    private Retrofit retrofit;
    private KLWSDKApi klwsdkApi;
    private String productName;
    private Double productPrice;
    private String cpOrderId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String notifyUrl;
    private String extendParams;
    /**
     * Read from the launch extras in initData. Its pay list drives which buttons stay visible, its
     * wx field chooses the WeChat path, and its amount and discount give the displayed price.
     */
    private PTPrepareBody ptPrepareBody;
    private String serverId;
    private String serverName;
    /**
     * Read once in initViews and reused for every request and the plug-in data, so a later account
     * change on the device does not affect this order.
     */
    private String userID;//记录创建时用户账号信息
    /**
     * Read with a default of 0 when the extra is absent, and forwarded to both order requests and
     * to WXPay.
     */
    private int roleCreateTime;
    //app安装与申请权限的适配
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Passed to requestPermissions in installApk. No result handler for it appears in this class.
     */
    private static int REQUEST_PERMISSION_CODE = 1;

    /**
     * Resolves the layout by name through getIdentifier against the host package, so the layout
     * resource must exist under exactly that name.
     */
    @Override
    public int getLayoutId() {
        mctx = this;
        return getResources().getIdentifier("activity_ksdk_pt_prepare", "layout", CzUtils.getPackageName(mctx));
    }

    @Override
    public void initViews() {
        // initViews runs this read before any click handler can fire, so every request from this
        // screen uses the same account.
        userID = KSDKMsgUtil.getUserId(mctx);

        closed = (RelativeLayout) findViewById(getResources().getIdentifier("pt_prepare_closed", "id", CzUtils.getPackageName(mctx)));
        msg = (TextView) findViewById(getResources().getIdentifier("pt_prepare_textview_msg", "id", CzUtils.getPackageName(mctx)));

        textView_productName = (TextView) findViewById(getResources().getIdentifier("pt_prepare_textview_productName", "id", CzUtils.getPackageName(mctx)));
        cplist = (TextView) findViewById(getResources().getIdentifier("pt_prepare_textview_cplist", "id", CzUtils.getPackageName(mctx)));
        orderAmount = (TextView) findViewById(getResources().getIdentifier("pt_prepare_textview_orderAmount", "id", CzUtils.getPackageName(mctx)));

        textView_roleName = (TextView) findViewById(getResources().getIdentifier("pt_prepare_textView_roleName", "id", CzUtils.getPackageName(mctx)));
        textView_serverName = (TextView) findViewById(getResources().getIdentifier("pt_prepare_textView_serverName", "id", CzUtils.getPackageName(mctx)));

        go_sm = (RelativeLayout) findViewById(getResources().getIdentifier("pt_prepare_pay_go_sm", "id", CzUtils.getPackageName(mctx)));
        re_platformAmount = (RelativeLayout) findViewById(getResources().getIdentifier("pt_prepare_relativelayout_platformAmount", "id", CzUtils.getPackageName(mctx)));
        go_ailpay = (RelativeLayout) findViewById(getResources().getIdentifier("pt_prepare_pay_go_ailpay", "id", CzUtils.getPackageName(mctx)));

        go_wxpay = (RelativeLayout) findViewById(getResources().getIdentifier("pt_prepare_pay_go_wxpay", "id", CzUtils.getPackageName(mctx)));
        // Both order endpoints and the cancel endpoint go through this one client. Requests are
        // issued on the io scheduler and delivered on the main thread.
        retrofit = new Retrofit.Builder()
                .baseUrl(CzUtils.getDomainName(mctx))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        klwsdkApi = retrofit.create(KLWSDKApi.class);
    }

    @Override
    public void initListener() {
        closed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports cancellation to the game before finishing, so the caller gets a result
                // even though no payment was attempted.
                Delegate.payCallbackListener.callback(SDKStatusCode.KSDK_PAY_CANCELL, "用户取消支付");
                finish();
            }
        });

        go_ailpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created in initData, so this handler relies on initData having run
                // before the first tap.
                loadingDialog.show();
                loadingDialog.setAnimation();
                getPyAlipayString(userID);
            }
        });
        go_wxpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //wx为"APP"时走支付插件，否则进入WXPay页面
                if (ptPrepareBody.getData().getWx() != null && ptPrepareBody.getData().getWx().equals("APP")) {
                    loadingDialog.show();
                    loadingDialog.setAnimation();
                    installApk();
                } else {

                    // Copies the order fields into a bundle and opens WXPay without finishing this
                    // screen. The "activity" value "prepare" tells the next screen which flow
                    // launched it.
                    Bundle bundle = new Bundle();
                    bundle.putString("serverId", serverId);
                    bundle.putString("serverName", serverName);
                    bundle.putString("productName", productName);
                    bundle.putDouble("productPrice", productPrice);
                    bundle.putString("cpOrderId", cpOrderId);
                    bundle.putString("roleId", roleId);
                    bundle.putString("roleName", roleName);
                    bundle.putString("roleLevel", roleLevel);
                    bundle.putString("notifyUrl", notifyUrl);
                    bundle.putString("couponId", coupon_id);
                    bundle.putString("activity", "prepare");
                    bundle.putString("extendParams", extendParams);
                    bundle.putInt("roleCreateTime", roleCreateTime);
                    // The false flag is passed to jumpActivity whose behaviour is defined in
                    // SdkBaseActivity.
                    jumpActivity(WXPay.class, bundle, false);
                }
            }
        });

        // Starts the native payment request, whose success opens KsdkPaySMActivity with the
        // returned payment data.
        go_sm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.show();
                loadingDialog.setAnimation();
                getNative(userID);
            }
        });

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // Most fields come from the Bundle, while productName and productPrice are read through
        // the Intent getters. Both reads come from the same extras.
        serverId = bundle.getString("serverId");
        serverName = bundle.getString("serverName");
        productName = intent.getStringExtra("productName");
        // A missing price becomes 0.0. It is then boxed into the Double field that the bundles and
        // request maps use.
        productPrice = intent.getDoubleExtra("productPrice",0);
        cpOrderId = bundle.getString("cpOrderId");
        roleId = bundle.getString("roleId");
        roleName = bundle.getString("roleName");
        roleLevel = bundle.getString("roleLevel");
        roleCreateTime = bundle.getInt("roleCreateTime", 0);
        notifyUrl = bundle.getString("notifyUrl");
        extendParams = bundle.getString("extendParams");

        // The pay-list checks below are substring or element matches, depending on the list type.
        // An option is hidden only when its key such as "native" is absent.
        ptPrepareBody = (PTPrepareBody) bundle.getSerializable("ptPrepareBody");
        if (!ptPrepareBody.getData().getPayList().contains("native")) {
            go_sm.setVisibility(View.GONE);
        }
        if (!ptPrepareBody.getData().getPayList().contains("alipay")) {
            go_ailpay.setVisibility(View.GONE);
        }
        if (!ptPrepareBody.getData().getPayList().contains("wxpay")) {
            go_wxpay.setVisibility(View.GONE);
        }
        // Created after the views so its Context is the activity. setData must follow the
        // ptPrepareBody read because it dereferences it.
        loadingDialog = new LoadingDialog(mctx, "加载中···");

        setData();
    }

    @Override
    public void processClick(View view) {

    }


    /**
     * Fires the cancel callback for every key event that reaches this method, not only Back, then
     * lets the base class handle the key as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Delegate.payCallbackListener.callback(SDKStatusCode.KSDK_PAY_CANCELL, "用户取消支付");
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("SetTextI18n")
    private void setData() {
        textView_productName.setText(ptPrepareBody.getData().getProductName());
        // Parses the amount through its string form, so a non-numeric value throws
        // NumberFormatException. Example: amount 100 with favorable_Price 0.00 gives (100 - 0) /
        // 10 = 10.0.
        double amountsr = (Double.valueOf(ptPrepareBody.getData().getAmount().toString()) - favorable_Price) / 10;
        // Multiplies by the server discount and rounds to two places with the default locale.
        // Example: 10.0 * 0.9 formats as "9.00", so the label reads "9.00元".
        String toPayPrice = String.format("%.2f", (amountsr * ptPrepareBody.getData().getDiscount()));
        orderAmount.setText(toPayPrice + "元");

        textView_roleName.setText(roleName);
        textView_serverName.setText(serverName);
    }


    /**
     * Run only when the pay data's wx field equals "APP". It either launches the installed plug-in
     * or starts copying its package from assets.
     */
    @SuppressLint("WrongConstant")
    public void installApk() {
        //支付插件已安装则打开，否则从assets拷贝安装包
        if (InstallApkUtil.isAppInstall(mctx)) {
            // The plug-in is addressed by explicit package and class name, so a renamed plug-in
            // activity would fail to start.
            LoggerUtils.e("InstallApkLog", "发现已安装，打开支付插件");
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("activity", "com.zalnotec.android.tcsdk.uipay.KsdkPTPrepareActivity");
            // Packs fifteen order values into one comma-joined string in a fixed order.
            // productPrice appears in Double form, so 6 shows as "6.0".
            bundle.putString("data", KSDKMsgUtil.getDeviceId(mctx) + "," + KSDKMsgUtil.getGameId(mctx) + "," + serverId + "," + serverName + "," +
                    "klwbuy" + "," + SignUtils.getUUID() + "," + userID
                    + "," + KSDKMsgUtil.getChlId(mctx) + "," + productPrice + ","
                    + KSDKMsgUtil.getConfigid(mctx) + "," + cpOrderId + "," + roleId + "," + roleName + "," + roleLevel + "," + coupon_id);
            bundle.putString("notifyUrl", notifyUrl);
            bundle.putString("extendParams", extendParams);
            bundle.putString("packageName", CzUtils.getPackageName(mctx));
            bundle.putString("sdkkey", KSDKMsgUtil.getKey(mctx));
            intent.putExtras(bundle);
            //配置参数，与名单中的一致，便可以在清单中找到需要跳转的Activity
            intent.setClassName("com.zalnotec.pay.tcsdkwxpay", "com.zalnotec.pay.tcsdkwxpay.MainActivity");
            //开启activity
            startActivityForResult(intent, 1);
            // The dialog closes right after the launch call returns, without waiting for the
            // plug-in's result.
            loadingDialog.loaddailogClosed();
        } else {
            // Closes the dialog opened by the WeChat tap before the install branch continues,
            // since this branch launches nothing.
            loadingDialog.loaddailogClosed();
            // API levels above LOLLIPOP (22 and up) check write-storage permission and ask for
            // both storage permissions if it is not granted.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                int PermissionRes = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (PermissionRes != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE);
                }
            }
            // Runs right after the permission request is sent, since requestPermissions returns
            // before the user answers.
            InstallApkUtil.copyAssetsFile(mctx);
        }
    }

    /**
     * 获取返回的数据
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        获取的数据
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode等于10表示支付插件返回了结果
        if (resultCode == 10 && requestCode == 1) {
            // Only resultCode 10 on request 1, the code used by installApk, is treated as a
            // plug-in reply. Other results go straight to super.
            LoggerUtils.e("InstallApkLog", "onActivityResult2");
            // return_data是调用者返回的数据
            String return_data = data.getStringExtra("return_data");
            LoggerUtils.e("InstallApkLog", "调用者返回的数据:" + return_data);
            // Matches the plug-in's text replies exactly. Any other text matches no case, so no
            // callback fires and the screen stays open.
            switch (return_data) {
                case "支付成功":
                    Delegate.payCallbackListener.callback(SDKStatusCode.KSDK_PAY_SUCCESS, "支付成功");
                    showToast("支付成功");
                    finish();
                    break;
                case "支付错误":
                    Delegate.payCallbackListener.callback(SDKStatusCode.KSDK_PAY_FAILURE, "支付失败");
                    showToast("支付失败");
                    // Failure and cancel both report KSDK_PAY_FAILURE and send a cancel request
                    // but keep this screen open, unlike success, which finishes it.
                    orderCancel(userID, coupon_id);
                    break;
                case "用户取消":
                    Delegate.payCallbackListener.callback(SDKStatusCode.KSDK_PAY_FAILURE, "支付取消");
                    showToast("支付取消");
                    orderCancel(userID, coupon_id);
                    break;
            }
        }
        // Runs for every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 发起支付宝支付
     *
     * @param userId 创建时账号的account
     */
    @SuppressLint("CheckResult")
    private void getPyAlipayString(final String userId) {
        // A TreeMap keeps keys in sorted order, so the signing and encoding steps see the
        // parameters in the same order on each call.
        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("rType", 2);
        params.put("deviceType", 2);
        params.put("gameId", KSDKMsgUtil.getGameId(mctx));
        params.put("channelId", KSDKMsgUtil.getChlId(mctx));
        params.put("platformCode", "klwbuy");
        params.put("nonceStr", SignUtils.getUUID());
        params.put("userId", userId);
        params.put("productName", productName);
        params.put("productPrice", productPrice);
        params.put("serverId", serverId);
        params.put("serverName", serverName);
        params.put("configId", KSDKMsgUtil.getConfigid(mctx));
        params.put("cpOrderId", cpOrderId);
        params.put("roleId", roleId);
        // roleName is URL-encoded before signing, so the signature covers the encoded form rather
        // than the raw name.
        params.put("roleName", SignUtils.toURLEncoded(roleName));
        params.put("roleLevel", roleLevel);
        params.put("roleCreateTime", roleCreateTime);
        params.put("notifyUrl", notifyUrl);
        params.put("extendParams", extendParams);
        params.put("couponId", coupon_id);
        String key = KSDKMsgUtil.getKey(mctx);
        // Signs the full parameter map with the per-game key from KSDKMsgUtil. moveBase64 then
        // combines the map and signature into the single string the endpoint takes.
        String sign = SignUtils.signForInspiry(params, key);
        String data = SignUtils.moveBase64(params, sign);
        LoggerUtils.i("getPyAlipayString", data);
        LoggerUtils.i("getPyAlipayString", "userId:" + userId);

        // Subscribes without keeping the Subscription, so the request runs even if the activity
        // finishes first.
        klwsdkApi.getPyAlipayString(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PYALBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                loadingDialog.loaddailogClosed();
                showToast("支付请求失败，请检查当前网络");
            }

            @Override
            public void onNext(final PYALBody data) {
                // Only code 200 continues to the Alipay SDK via JPay. A non-200 body shows the
                // server message. onError covers network failures.
                if (data != null && data.getCode() == 200) {
                    loadingDialog.loaddailogClosed();
                    JPay.getIntance(KsdkPTPrepareActivity.this).toAliPay(data.getData().getRequestString(), new JPay.JPayListener() {
                        @Override
                        public void onPaySuccess() {
                            // Sends the same onPaySuccess data either way. Only the first flag
                            // changes, true when the ads sync status read from KSDKMsgUtil equals
                            // 1.
                            if (KSDKMsgUtil.getAdsSyncStatus(mctx) == 1) {
                                Delegate.dataCallbackListener.onPaySuccess(true, "alipay", productName, productPrice, data.getData().getOutTradeNo(), "支付宝支付成功");
                            } else {
                                Delegate.dataCallbackListener.onPaySuccess(false, "alipay", productName, productPrice, data.getData().getOutTradeNo(), "支付宝支付成功");
                            }
                            Delegate.payCallbackListener.callback(SDKStatusCode.KSDK_PAY_SUCCESS, "支付成功");
                            showToast("支付成功");
                            finish();
                        }

                        @Override
                        public void onPayError(int errCode, String errMsg) {
                            Delegate.payCallbackListener.callback(SDKStatusCode.KSDK_PAY_FAILURE, "支付失败" + errMsg);
                            showToast("支付失败");
                            // Error and cancel pass the trade number from this response to
                            // orderCancel, so the cancel targets the order this request created.
                            orderCancel(userId, data.getData().getOutTradeNo());
                        }

                        @Override
                        public void onPayCancel() {
                            Delegate.payCallbackListener.callback(SDKStatusCode.KSDK_PAY_CANCELL, "支付取消");
                            showToast("支付取消");
                            orderCancel(userId, data.getData().getOutTradeNo());
                        }
                    });
                } else if (data != null) {
                    // A body with a non-200 code keeps the screen open so the player can pick
                    // another method.
                    loadingDialog.loaddailogClosed();
                    showToast(data.getMessage());
                }
            }
        });
    }

    /**
     * 取消支付调用的 刷新接口
     *
     * @param userId     刷新订单时账号的信息
     * @param outTradeNo 刷新订单的标识
     */

    private void orderCancel(String userId, String outTradeNo) {
        // Builds a smaller signed map than the order requests, with device, game, trade number,
        // platform code, nonce and user, using the same sort, sign and encode steps.
        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("gameId", KSDKMsgUtil.getGameId(mctx));
        params.put("outTradeNo", outTradeNo);
        params.put("platformCode", "klwbuy");
        params.put("nonceStr", SignUtils.getUUID());
        params.put("userId", userId);
        String key = KSDKMsgUtil.getKey(mctx);
        String sign = SignUtils.signForInspiry(params, key);
        String data = SignUtils.moveBase64(params, sign);
        LoggerUtils.e("getPyAlipayString", data);

        // Every callback is empty, so the cancel result, whether success or failure, is not
        // reported to the player or the game.
        klwsdkApi.getOrderCancel(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(BaseBody data) {

            }
        });
    }

    /**
     * 发起大屏支付
     *
     * @param userId 创建时账号的account
     */

    @SuppressLint("CheckResult")
    private void getNative(final String userId) {
        // Builds the same parameters as the Alipay request, including the URL-encoded roleName, so
        // both endpoints receive an identically signed payload.
        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("rType", 2);
        params.put("deviceType", 2);
        params.put("gameId", KSDKMsgUtil.getGameId(mctx));
        params.put("channelId", KSDKMsgUtil.getChlId(mctx));
        params.put("platformCode", "klwbuy");
        params.put("nonceStr", SignUtils.getUUID());
        params.put("userId", userId);
        params.put("productName", productName);
        params.put("productPrice", productPrice);
        params.put("serverId", serverId);
        params.put("serverName", serverName);
        params.put("configId", KSDKMsgUtil.getConfigid(mctx));
        params.put("cpOrderId", cpOrderId);
        params.put("roleId", roleId);
        params.put("roleName", SignUtils.toURLEncoded(roleName));
        params.put("roleLevel", roleLevel);
        params.put("roleCreateTime", roleCreateTime);
        params.put("notifyUrl", notifyUrl);
        params.put("extendParams", extendParams);
        params.put("couponId", coupon_id);
        String key = KSDKMsgUtil.getKey(mctx);
        String sign = SignUtils.signForInspiry(params, key);
        String data = SignUtils.moveBase64(params, sign);
        LoggerUtils.i("KLWSDK", "getNative:" + data);
        // Network errors close the dialog and show a toast, while a body returned with a non-200
        // code shows the server message.
        klwsdkApi.getNative(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                loadingDialog.loaddailogClosed();
                showToast("支付请求失败，请检查当前网络");
            }

            @Override
            public void onNext(BaseBody baseBody) {
                // On code 200, the returned alipay object, wx string and trade number are handed
                // to KsdkPaySMActivity. This screen stays open beneath it.
                if (baseBody != null && baseBody.getCode() == 200) {
                    loadingDialog.loaddailogClosed();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("alipay", baseBody.getData().getAlipay());
                    bundle.putString("wx", baseBody.getData().getWx());
                    bundle.putString("no", baseBody.getData().getOutTradeNo());
                    jumpActivity(KsdkPaySMActivity.class, bundle, false);
                } else if (baseBody != null) {
                    loadingDialog.loaddailogClosed();
                    showToast(baseBody.getMessage());
                }
            }
        });
    }

}
