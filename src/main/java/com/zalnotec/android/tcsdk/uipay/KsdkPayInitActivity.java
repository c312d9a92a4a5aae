/*
 * Fetches a pre-payment order from the server as soon as the screen opens, then hands off to
 * KsdkPTPrepareActivity. initData copies the order fields from the launching intent into fields
 * and calls payInit, which uses the Retrofit client built in initViews. payInit shows a progress
 * dialog, builds a sorted parameter map, signs it and sends the result. On a 200 reply the intent
 * fields and the reply are forwarded in a Bundle to the next screen; any other reply or a failure
 * shows a toast, closes the dialog and finishes. mctx is assigned in getLayoutId, so that method
 * must run before initViews and initData.
 */
package com.zalnotec.android.tcsdk.uipay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.zalnotec.android.tcsdk.base.SdkBaseActivity;
import com.zalnotec.android.tcsdk.net.KLWSDKApi;
import com.zalnotec.android.tcsdk.obj.PTPrepareBody;
import com.zalnotec.android.tcsdk.tools.KSDKMsgUtil;
import com.zalnotec.android.tcsdk.tools.LoggerUtils;
import com.zalnotec.android.tcsdk.tools.SignUtils;
import com.zalnotec.android.tcsdk.ui.dialog.InitProgressDialog;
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
 * 支付预处理
 */
public class KsdkPayInitActivity extends SdkBaseActivity {

    private Context mctx;
    /**
     * Built once in initViews; payInit needs it and klwsdkApi to exist before it is called.
     */
    private Retrofit retrofit;
    private KLWSDKApi klwsdkApi;
    /**
     * Stays null until payInit runs, which is why onDestroy checks for null before dismissing.
     */
    private InitProgressDialog initProgressDialog = null;//生成订单            dialog

    private String productName;
    private Double productPrice;
    private String serverId;
    private String serverName;
    private String cpOrderId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String notifyUrl;
    private String extendParams;
    private int roleCreateTime;

    @Override
    public int getLayoutId() {
        mctx = this;
        // The layout is looked up by name in the package CzUtils reports; getIdentifier returns 0
        // if no resource with that name exists there.
        return getResources().getIdentifier("activity_ksdk_pay_init", "layout", CzUtils.getPackageName(mctx));
    }

    @Override
    public void initViews() {
        // Retrofit rejects a base URL that does not end in '/', so the domain from CzUtils must
        // end with one.
        retrofit = new Retrofit.Builder().baseUrl(CzUtils.getDomainName(mctx))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        klwsdkApi = retrofit.create(KLWSDKApi.class);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        productName = intent.getStringExtra("productName");
        // A missing extra leaves the price at 0.0, which is then sent to the server unchanged.
        productPrice = intent.getDoubleExtra("productPrice", 0);
        serverId = intent.getStringExtra("serverId");
        serverName = intent.getStringExtra("serverName");
        cpOrderId = intent.getStringExtra("cpOrderId");
        roleId = intent.getStringExtra("roleId");
        roleName = intent.getStringExtra("roleName");
        roleLevel = intent.getStringExtra("roleLevel");
        notifyUrl = intent.getStringExtra("notifyUrl");
        extendParams = intent.getStringExtra("extendParams");
        roleCreateTime = intent.getIntExtra("roleCreateTime", 0);
        // The request starts directly from initData, with no user action needed.
        payInit();
    }

    @Override
    public void processClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also covers the user leaving while the request is still pending, so the dialog window is
        // not left attached to a destroyed activity.
        if (initProgressDialog != null && initProgressDialog.isShowing()) {
            initProgressDialog.dismiss();
        }
    }

    /**
     * 预支付接口
     */
    public void payInit() {
        //生成订单dialog
        initProgressDialog = new InitProgressDialog(mctx, (CzUtils.getScreenDPI(mctx) * 600 / 320),
                CzUtils.getScreenDPI(mctx) * 540 / 320);
        // The size scales with screen DPI using integer math, e.g. DPI 480 gives 480*600/320 = 900
        // by 480*540/320 = 810.
        initProgressDialog.setAnimation();
        initProgressDialog.show();

        // TreeMap keeps the keys in ascending string order whatever the insertion order, so
        // signForInspiry and moveBase64 both walk the same fixed order.
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("deviceType", 2);
        params.put("packageId", CzUtils.getPackageName(mctx));
        params.put("gameId", KSDKMsgUtil.getGameId(mctx));
        params.put("channelId", KSDKMsgUtil.getChlId(mctx));
        params.put("platformCode", "klwbuy");
        params.put("nonceStr", SignUtils.getUUID());
        params.put("userId", KSDKMsgUtil.getUserId(mctx));
        params.put("productName", productName);
        params.put("productPrice", productPrice);

        // Every parameter must be put before this line; anything added afterwards would not be
        // covered by the signature.
        String sign = SignUtils.signForInspiry(params, KSDKMsgUtil.getKey(mctx));
        // The combined string is the only argument sent to getPTPrepare.
        String str = SignUtils.moveBase64(params, sign);
        LoggerUtils.i("KLWSDK", "payInit字符串移动=" + str);

        // The call runs on the IO scheduler, and its callbacks are delivered on the main thread so
        // they can show toasts, dismiss the dialog and finish the activity.
        klwsdkApi.getPTPrepare(str).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PTPrepareBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Any network or parsing failure ends this screen; only a toast reports it.
                showToast("请求失败，请检查当前网络！");
                LoggerUtils.i("KLWSDK", "预支付接口onError:" + e.toString());
                initProgressDialog.dismiss();
                finish();
            }

            @Override
            public void onNext(PTPrepareBody ptPrepareBody) {

                // Only code 200 counts as success; any other code shows the server's message
                // instead.
                if (ptPrepareBody != null && ptPrepareBody.getCode() == 200) {
                    // The same keys read in initData are forwarded, together with the whole reply,
                    // so the next screen gets the full order.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ptPrepareBody", ptPrepareBody);
                    bundle.putString("serverId", serverId);
                    bundle.putString("serverName", serverName);
                    bundle.putString("productName", productName);
                    bundle.putDouble("productPrice", productPrice);
                    bundle.putString("cpOrderId", cpOrderId);
                    bundle.putString("roleId", roleId);
                    bundle.putString("roleName", roleName);
                    bundle.putString("roleLevel", roleLevel);
                    bundle.putString("notifyUrl", notifyUrl);
                    bundle.putString("extendParams", extendParams);
                    bundle.putInt("roleCreateTime", roleCreateTime);

                    LoggerUtils.i("KLWSDK支付", "预支付接口toString=" + ptPrepareBody.toString());

                    //保存是否接入第三方数据统计
                    KSDKMsgUtil.saveAdsSyncStatus(mctx, ptPrepareBody.getData().getAdsSyncStatus());

                    jumpActivity(KsdkPTPrepareActivity.class, bundle, true);
                } else if (ptPrepareBody != null) {
                    // A non-null reply whose code is not 200 lands here; a null reply matches
                    // neither branch, so the dialog and the activity both stay open.
                    LoggerUtils.i("KLWSDK", "预支付接口msg=" + ptPrepareBody.getMessage());

                    showToast(ptPrepareBody.getMessage());
                    initProgressDialog.dismiss();
                    finish();
                }
            }
        });
    }
}
