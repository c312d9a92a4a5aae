/*
 * Runs the first step of password recovery: the user enters a phone number, requests an SMS code,
 * types it in, and the server returns a token that is handed to KsdkForget2Activity. Text watchers
 * copy both inputs into the phone and code fields and enable the send and next controls. Tapping
 * send runs mobile_Verify, which checks that the number is registered and then starts the
 * countdown and calls sendCode. Tapping next runs forget_Step1. Each request signs a sorted
 * parameter map and sends it through Retrofit and RxJava, with results delivered on the main
 * thread.
 */
package com.zalnotec.android.tcsdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalnotec.android.tcsdk.base.SdkBaseActivity;
import com.zalnotec.android.tcsdk.net.KLWSDKApi;
import com.zalnotec.android.tcsdk.obj.BaseBody;
import com.zalnotec.android.tcsdk.obj.MobileVerifyBody;
import com.zalnotec.android.tcsdk.obj.RegisterSetp1Body;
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

public class KsdkForget1Activity extends SdkBaseActivity {
    /**
     * Assigned in getLayoutId and used afterwards for resource lookups, toasts and signing, so
     * getLayoutId must run before the other setup methods.
     */
    private    Context mctx;
    private Retrofit retrofit;
    private KLWSDKApi klwsdkApi;
    private LoadingDialog loadingDialog;

    private RelativeLayout back, colse;
    private TextView back_login;
    private Button go_reg1, button_next;
    private EditText editText_code, editText_phone;
    private RelativeLayout send_sms;
    private TextView send_sms_text;
    /**
     * Cached copies of the input text, refreshed by the text watchers; the click handlers read
     * these fields rather than the EditTexts.
     */
    private String phone,code;
    /**
     * Keeps the countdown loop in showTime running; the loop sets it to false when the countdown
     * ends, and it is restored to true afterwards.
     */
    private boolean result = true;
    /**
     * time is the number of seconds left in the resend countdown and is reset to 60 once the loop
     * exits; count is set to 0 when the countdown ends.
     */
    private int time = 60,count=0;

    @Override
    public int getLayoutId() {
        mctx=this;
        // The layout is resolved by name against the package returned by CzUtils instead of
        // through an R constant; getIdentifier returns 0 if no resource has that name.
        return getResources().getIdentifier("activity_ksdk_forget1","layout",
                CzUtils.getPackageName(mctx));
    }

    @Override
    public void initViews() {
        // Every view in this method is looked up by resource name in the same way as the layout.
        back=(RelativeLayout) findViewById(getResources().getIdentifier("forget1_back","id",
                CzUtils.getPackageName(mctx)));
        colse=(RelativeLayout) findViewById(getResources().getIdentifier("forget1_colsed","id",
                CzUtils.getPackageName(mctx)));
        back_login=(TextView)findViewById(getResources().getIdentifier("forget1_back_login","id",
                CzUtils.getPackageName(mctx)));
        go_reg1=(Button)findViewById(getResources().getIdentifier("forget1_go_reg1","id",
                CzUtils.getPackageName(mctx)));
        editText_code=(EditText)findViewById(getResources().getIdentifier("forget1_edittext_code","id",
                CzUtils.getPackageName(mctx)));
        editText_phone=(EditText)findViewById(getResources().getIdentifier("forget1_edittext_phone","id",
                CzUtils.getPackageName(mctx)));
        button_next=(Button)findViewById(getResources().getIdentifier("forget1_button_next","id",
                CzUtils.getPackageName(mctx)));

        send_sms=(RelativeLayout)findViewById(getResources().getIdentifier("forget1_send_sms","id",
                CzUtils.getPackageName(mctx)));

        send_sms_text=(TextView)findViewById(getResources().getIdentifier("forget1_send_sms_text","id",
                CzUtils.getPackageName(mctx)));
    }

    @Override
    public void initListener() {

        // The back control, the close control and the back-to-login text each simply finish this
        // screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        colse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        back_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        go_reg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                jumpActivity(KsdkRegister1Activity.class,true);
            }
        });
        send_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the cached phone; send_sms is disabled in initData and only enabled by
                // phoneTextWatcher once the phone field is non-empty.
                mobile_Verify(phone); //发送验证码
            }
        });


        button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //step1
                button_next.setEnabled(false);
                // The button is disabled before the request to block repeat submits; forget_Step1
                // re-enables it on error and on a non-200 reply.
                loadingDialog.show();
                loadingDialog.setAnimation();
                forget_Step1(phone,code);
            }
        });
        // The phone field gets both watchers: this one gates the next button on both fields, and
        // the next one gates the send control on the phone alone.
        editText_code.addTextChangedListener(phoneAndcodeTextWatcher);
        editText_phone.addTextChangedListener(phoneAndcodeTextWatcher);
        editText_phone.addTextChangedListener(phoneTextWatcher);

    }

    @Override
    public void processClick(View v) {

    }

    @Override
    public void initData() {
        // The dialog must exist before the next button can be tapped; both controls start disabled
        // until the watchers see input.
        loadingDialog=new LoadingDialog(mctx,"校验中···");
        send_sms.setEnabled(false);
        button_next.setEnabled(false);
        // The base URL comes from CzUtils, Gson parses JSON replies into the body classes, and the
        // RxJava adapter lets KLWSDKApi methods return the Observables subscribed to below.
        retrofit =new Retrofit.Builder()
                .baseUrl(CzUtils.getDomainName(mctx))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())   //添加RxJava支持
                .build();
        klwsdkApi=retrofit.create(KLWSDKApi.class);
    }
    private TextWatcher phoneAndcodeTextWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both fields are re-read in full on each change instead of using s, so a change in
            // either field updates the shared state.
            phone = editText_phone.getText().toString();
            code = editText_code.getText().toString();
            boolean one=(!TextUtils.isEmpty(phone)&& !TextUtils.isEmpty(code));

            // Example: phone "13800000000" with an empty code leaves next disabled; typing one
            // digit of code enables it.
            button_next.setEnabled(one);

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher phoneTextWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            phone = editText_phone.getText().toString();
            // Only emptiness is checked here; the number's format is not validated before it is
            // sent.
            boolean Two = !TextUtils.isEmpty(phone);
            send_sms.setEnabled(Two);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * 手机号验证
     * @param mobile
     */
    private void mobile_Verify(final String mobile){
        // A TreeMap keeps the keys in sorted order (deviceId, gameId, mobile, nonceStr,
        // platformCode), so the signature is computed over a fixed key order.
        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("gameId", KSDKMsgUtil.getGameId(mctx));
        params.put("platformCode", "klwbuy");
        // A fresh nonce on each call makes otherwise identical requests differ.
        params.put("nonceStr", SignUtils.getUUID());
        params.put("mobile", mobile);
        String sign = SignUtils.signForInspiry(params, KSDKMsgUtil.getKey(mctx));
        // SignUtils packs the parameters and the signature into the single data string that the
        // API method takes.
        String data = SignUtils.moveBase64(params, sign);

        // The call runs on the IO scheduler and the callbacks run on the main thread, so they can
        // show toasts and touch views directly.
        klwsdkApi.getMobileVerify(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MobileVerifyBody>() {
                    boolean mobileStatus;
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network or parse error, the exception text is shown as a toast and
                        // no countdown starts.
                        Toast.makeText(mctx,e.toString(),Toast.LENGTH_SHORT).show();
                        LoggerUtils.i("KLWSDK", "手机号检测onError:" + e.toString());
                    }

                    @Override
                    public void onNext(MobileVerifyBody mobileVerifyBody) {
                        // Only code 200 counts as success. A false mobileStatus means the number
                        // is not registered, so only a toast is shown and no SMS is requested.
                        if(null!=mobileVerifyBody && mobileVerifyBody.getCode()==200){
                            mobileStatus=mobileVerifyBody.isMobileStatus();
                            LoggerUtils.i("KLWSDK", "手机号检测成功mobileStatus=");
                            if(!mobileStatus){
                                showToast("亲，手机号码未注册哟！");
                            }else{
                                //获取验证码
                                showTime();
                                // The countdown starts before the SMS reply arrives, so it runs
                                // even if sendCode later reports a failure.
                                sendCode(mobile);
                            }

                        }else {
                            LoggerUtils.i("KLWSDK", "手机号检测失败msg=" + mobileVerifyBody.getMessage());
                            Toast.makeText(mctx,"手机号检测失败",Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }
    /**
     * 获取验证码
     * @param mobile
     */
    private void sendCode(String mobile){
        // Same parameter set as mobile_Verify, with its own nonce, so this request carries its own
        // signature.
        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("gameId", KSDKMsgUtil.getGameId(mctx));
        params.put("platformCode", "klwbuy");
        params.put("nonceStr", SignUtils.getUUID());
        params.put("mobile", mobile);
        String sign = SignUtils.signForInspiry(params, KSDKMsgUtil.getKey(mctx));
        String data = SignUtils.moveBase64(params, sign);
        klwsdkApi.getSmsCode(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(mctx,e.toString(),Toast.LENGTH_SHORT).show();
                        LoggerUtils.i("KLWSDK", "验证码获取onError:" + e.toString());
                    }

                    @Override
                    public void onNext(BaseBody baseBody) {
                        // Success only shows a toast; the user still has to type the received code
                        // to enable next.
                        if(null!=baseBody && baseBody.getCode()==200){
                            LoggerUtils.i("KLWSDK", "验证码获取成功getMessage=" + baseBody.getMessage());
                            showToast("验证码获取成功");
                        }else {
                            LoggerUtils.i("KLWSDK", "验证码获取失败msg=" + baseBody.getMessage());
                            Toast.makeText(mctx,"验证码获取失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void  forget_Step1(String mobile, String code){
        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("gameId", KSDKMsgUtil.getGameId(mctx));
        params.put("platformCode", "klwbuy");
        params.put("nonceStr", SignUtils.getUUID());
        params.put("mobile", mobile);
        // Adds the typed code under "captcha", which sorts first among the keys when signing.
        params.put("captcha", code);
        String sign = SignUtils.signForInspiry(params, KSDKMsgUtil.getKey(mctx));
        String data = SignUtils.moveBase64(params, sign);
        klwsdkApi.getForgetSetp1(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RegisterSetp1Body>() {
                    @Override
                    public void onCompleted() {

                    }
                @Override
                public void onError(Throwable e) {
                    // A transport error closes the dialog and re-enables next so the user can
                    // retry.
                    showToast("请求失败，请检查当前网络!");
                    loadingDialog.loaddailogClosed();
                    button_next.setEnabled(true);
                    LoggerUtils.i("KLWSDK", "找回密码第一步onError:" + e.toString());
                }

                @Override
                public void onNext(RegisterSetp1Body registerSetp1Body) {
                    // On code 200 the token from the reply goes into a Bundle under "token" for
                    // KsdkForget2Activity; next stays disabled because the screen moves on.
                    if (null != registerSetp1Body && registerSetp1Body.getCode() == 200) {
                        loadingDialog.loaddailogClosed();
                        LoggerUtils.i("KLWSDK", "找回密码第一步成功");
                        Bundle bundle = new Bundle();
                        bundle.putString("token", registerSetp1Body.getToken());
                        jumpActivity(KsdkForget2Activity.class, bundle, true);
                    } else {
                        // On any other reply, the dialog is closed, next is re-enabled and the
                        // server's message is shown.
                        loadingDialog.loaddailogClosed();
                        button_next.setEnabled(true);
                        LoggerUtils.i("KLWSDK", "找回密码第一步失败msg=" + registerSetp1Body.getMessage());
                        showToast(registerSetp1Body.getMessage());
                    }
                }
            });
        }

         /**
          * Counts down on a background thread and posts each UI change to send_sms_text, because
          * views may only be changed on the main thread.
          */
         private void showTime() {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (result) {
                        // Decrementing before the display means the first value shown is 59.
                        time--;
                        try {
                            send_sms_text.post(new Runnable() {
                                @Override
                                public void run() {

                                    send_sms_text.setText("已发送("+time+")");
                                    // Only clickability is switched off during the countdown; the
                                    // enabled state set by phoneTextWatcher is left as it is.
                                    send_sms.setClickable(false);
                                }
                            });
                            // When time reaches 1, the label changes to the retry text and the
                            // loop stops. Shown values run 59 down to 1, so the wait is about 59
                            // seconds.
                            if (time <= 1) {
                                count = 0;
                                result = false;
                                send_sms_text.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        send_sms_text.setText("重新发送");
                                        send_sms.setClickable(true);

                                    }
                                });
                            }
                            // One tick per second sets the countdown pace.
                            Thread.sleep(1000); //60秒之后才可以再次点击获取验证码
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Restoring result and time lets the next showTime call start a fresh
                    // 60-second countdown.
                    result=true;
                    time=60;
                }
            }).start();

        }
}
