/*
 * Shows two payment QR images decoded from strings in the intent extras, then checks the order's
 * status once the user taps the close area. A tap shows a loading dialog and, after 2 seconds,
 * calls getPYQuery. getPYQuery signs the order number and queries the server. A 200 reply with
 * non-zero pay_status sends success to both Delegate listeners, then closes KsdkPTPrepareActivity
 * and this screen. Any other reply just closes this screen, and a failure shows a toast first.
 * onKeyDown swallows the back key, so the close area is the only way out.
 */
package com.zalnotec.android.tcsdk.uipay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.zalnotec.android.tcsdk.base.SdkBaseActivity;
import com.zalnotec.android.tcsdk.call.Delegate;
import com.zalnotec.android.tcsdk.config.SDKStatusCode;
import com.zalnotec.android.tcsdk.net.KLWSDKApi;
import com.zalnotec.android.tcsdk.obj.PYALBody;
import com.zalnotec.android.tcsdk.tools.ActivityUtils;
import com.zalnotec.android.tcsdk.tools.KSDKMsgUtil;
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
 * 扫码支付页面
 */
public class KsdkPaySMActivity extends SdkBaseActivity {

    private String string_alipay;
    private String string_wx;
    /**
     * The order number; it is sent as order_id and passed back in the data callback.
     */
    private String string_no;
    private ImageView alipay;
    private ImageView wxpay;
    /**
     * The only exit from this screen, because onKeyDown blocks the back key.
     */
    private RelativeLayout closed;

    private LoadingDialog loadingDialog;
    private Context mctx;
    private Retrofit retrofit;
    private KLWSDKApi klwsdkApi;

    @Override
    public int getLayoutId() {
        mctx = this;
        return getResources().getIdentifier("activity_ksdk_pay_sm", "layout", CzUtils.getPackageName(mctx));
    }

    @Override
    public void initViews() {
        closed = (RelativeLayout) findViewById(getResources().getIdentifier("pay_sm_closed", "id",
                CzUtils.getPackageName(mctx)));
        alipay = (ImageView) findViewById(getResources().getIdentifier("pay_sm_alipay", "id",
                CzUtils.getPackageName(mctx)));
        wxpay = (ImageView) findViewById(getResources().getIdentifier("pay_sm_wxpay", "id",
                CzUtils.getPackageName(mctx)));
        // Created once and reused for every status check.
        loadingDialog = new LoadingDialog(mctx, "检测订单中···");
    }

    @Override
    public void initListener() {

        // Each tap schedules its own delayed query, so repeated taps send repeated queries.
        closed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                loadingDialog.setAnimation();
                // The no-argument Handler binds to the current thread's Looper, here the main
                // thread, so run fires on the UI thread 2000 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getPYQuery();
                    }
                }, 2000);
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The launching intent must carry extras with the keys alipay, wx and no; getExtras
        // returns null when there are none, and the getString calls would then throw.
        Bundle bundle = intent.getExtras();
        string_alipay = bundle.getString("alipay");
        string_wx = bundle.getString("wx");
        string_no = bundle.getString("no");

        alipay.setImageBitmap(CzUtils.getBitmap(string_alipay));
        wxpay.setImageBitmap(CzUtils.getBitmap(string_wx));
    }

    @Override
    public void processClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Because super is not called, Activity never starts tracking the back key, so back does
        // not close the screen. Returning false leaves other keys to the system's default
        // handling.
        return false;
    }

    /**
     * 查询订单状态
     */
    private void getPYQuery() {
        // Unlike KsdkPayInitActivity, the client is rebuilt on every query.
        retrofit = new Retrofit.Builder().baseUrl(CzUtils.getDomainName(mctx))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        klwsdkApi = retrofit.create(KLWSDKApi.class);

        // order_id is the only parameter; it is signed and encoded the same way as the pre-payment
        // request.
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("order_id", string_no);
        String sign = SignUtils.signForInspiry(params, KSDKMsgUtil.getKey(this));
        String str = SignUtils.moveBase64(params, sign);
        Log.i("KLWSDK", "订单查询：" + str);

        klwsdkApi.getALQuery(str).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PYALBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showToast("查询支付状态失败，请检查当前网络");
                loadingDialog.loaddailogClosed();
                finish();
            }

            @Override
            public void onNext(PYALBody pyALBody) {
                // Success needs code 200 and a non-zero pay_status; pay_status 0 falls through to
                // the else branch, which closes the screen without any callback.
                if (pyALBody != null && pyALBody.getCode() == 200 && pyALBody.getData().getPay_status() != 0) {
                    //是否接入第三方数据统计  0未接入   1已接入
                    loadingDialog.loaddailogClosed();
                    // The stored value comes from KsdkPayInitActivity's pre-payment reply; 1
                    // passes true as the first argument, and any other value passes false.
                    if(KSDKMsgUtil.getAdsSyncStatus(mctx) == 1){
                        // The amount arrives as a string and is parsed with Double.parseDouble,
                        // which throws on non-numeric text.
                        Delegate.dataCallbackListener.onPaySuccess(true,"sm",pyALBody.getData().getProduct_name(),Double.parseDouble(pyALBody.getData().getAmount()),
                                string_no,"扫码支付成功");
                    }else{
                        Delegate.dataCallbackListener.onPaySuccess(false,"sm",pyALBody.getData().getProduct_name(),Double.parseDouble(pyALBody.getData().getAmount()),
                                string_no,"扫码支付成功");
                    }
                    // The game-side callback is sent after the data callback, in this fixed order.
                    Delegate.payCallbackListener.callback(SDKStatusCode.KSDK_PAY_SUCCESS, "支付成功");
                    showToast("支付成功");
                    // The earlier prepare screen is closed first, then this one, so control
                    // returns to the screen that started the payment.
                    ActivityUtils.getInstance().finish(KsdkPTPrepareActivity.class);
                    finish();
                } else if (pyALBody != null) {
                    // The dialog is closed and the screen finishes, with no toast and no pay
                    // callback.
                    loadingDialog.loaddailogClosed();
                    finish();
                }
            }
        });
    }
}
