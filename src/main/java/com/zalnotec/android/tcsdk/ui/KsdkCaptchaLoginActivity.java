/*
 * Runs the SMS-code login screen: text watchers copy the phone and code fields into the phone and
 * code fields of the class and enable the send and login buttons. Tapping send first asks the
 * server whether the number is registered, and only then starts a 60-second countdown thread and
 * requests an SMS code. Tapping login posts a signed request; on success it stores the session,
 * reports it through Delegate.listener, adds the floating view and calls ActivityUtils exit. mctx
 * is assigned in getLayoutId and read by the other init methods, and klwsdkApi and loadingDialog
 * come from initData, so those must run before any click.
 */
package com.zalnotec.android.tcsdk.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalnotec.android.tcsdk.base.SdkBaseActivity;
import com.zalnotec.android.tcsdk.call.Delegate;
import com.zalnotec.android.tcsdk.config.SDKStatusCode;
import com.zalnotec.android.tcsdk.floatingview.FloatingView;
import com.zalnotec.android.tcsdk.net.KLWSDKApi;
import com.zalnotec.android.tcsdk.obj.BaseBody;
import com.zalnotec.android.tcsdk.obj.LoginSuccessBody;
import com.zalnotec.android.tcsdk.obj.MobileVerifyBody;
import com.zalnotec.android.tcsdk.tools.ActivityUtils;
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

public class KsdkCaptchaLoginActivity extends SdkBaseActivity{

    private RelativeLayout colsed;// 关闭界面
    private TextView back_login;// 返回账号密码登录
    private Button go_reg1;// 进入注册
    private EditText editText_code;// 验证码
    private EditText editText_phone;// 手机号
    private Button button_captcha_login;// 登录按钮
    private RelativeLayout send_sms;//获取验证码
    private TextView send_sms_text;//获取验证码字
    private TextView go_forget1;//忘记密码
    /**
     * Set in getLayoutId; every resource lookup and KSDKMsgUtil call in this class reads it.
     */
    private Context mctx;
    /**
     * Filled only by the watchers, so the click handlers send the last copied text rather than
     * reading the fields.
     */
    private String code;
    private String phone;
    /**
     * Loop flag for the countdown thread; the thread clears it to stop and sets it back to true
     * after the loop.
     */
    private boolean result = true;
    /**
     * Seconds left in the countdown, shared between the countdown thread and the posted label
     * updates; reset to 60 when a countdown ends.
     */
    private int time = 60;
    private int count = 0;
    /**
     * Built in initData from the retrofit instance below; all three requests go through it.
     */
    private KLWSDKApi klwsdkApi;
    private Retrofit retrofit;
    /**
     * Shown on the login tap and closed in the login callbacks.
     */
    private LoadingDialog loadingDialog;

    @Override
    public int getLayoutId() {
        mctx = this;
        // The layout is looked up by name against the package name from CzUtils; getIdentifier
        // returns 0 when no such resource exists.
        return getResources().getIdentifier("activity_ksdk_captcha_login","layout", CzUtils.getPackageName(mctx));
    }

    @Override
    public void initViews(){
        // Each view id is also resolved by name, so the layout must contain these names or
        // findViewById yields null.
        colsed = findViewById(getResources().getIdentifier("captcha_login_colsed","id", CzUtils.getPackageName(mctx)));
        back_login = findViewById(getResources().getIdentifier("captcha_login_back_login","id", CzUtils.getPackageName(mctx)));
        go_reg1 = findViewById(getResources().getIdentifier("captcha_login_go_reg1","id", CzUtils.getPackageName(mctx)));
        editText_code = findViewById(getResources().getIdentifier("captcha_login_edittext_code","id", CzUtils.getPackageName(mctx)));
        editText_phone = findViewById(getResources().getIdentifier("captcha_login_edittext_phone","id", CzUtils.getPackageName(mctx)));
        button_captcha_login = findViewById(getResources().getIdentifier("captcha_login_button_next","id", CzUtils.getPackageName(mctx)));
        send_sms = findViewById(getResources().getIdentifier("captcha_login_send_sms","id", CzUtils.getPackageName(mctx)));
        send_sms_text = findViewById(getResources().getIdentifier("captcha_login_send_sms_text","id", CzUtils.getPackageName(mctx)));
        go_forget1 = findViewById(getResources().getIdentifier("captcha_login_go_forget1","id", CzUtils.getPackageName(mctx)));
    }

    @Override
    public void initListener() {
        colsed.setOnClickListener(new View.OnClickListener() {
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
                //判断是否有注册权限
                if (KSDKMsgUtil.getRegStatus(mctx) == 1){
                    jumpActivity(KsdkRegister1Activity.class,false);
                }else if (KSDKMsgUtil.getRegStatus(mctx) == 0){
                    showToast(KSDKMsgUtil.getRegMessage(mctx));
                }

            }
        });

        send_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取验证码
                send_sms.setEnabled(false);
                // The button was just disabled to block repeat taps; each callback path of
                // mobile_Verify enables it again.
                mobile_Verify(phone);

            }
        });

        button_captcha_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进行登陆
                button_captcha_login.setEnabled(false);
                loadingDialog.show();
                loadingDialog.setAnimation();
                captchaLogin(phone,code);

            }
        });

        go_forget1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(KsdkForget1Activity.class,false);
            }
        });

        // The phone field gets both watchers: one gates login on both fields, the other gates
        // sending on the phone alone.
        editText_code.addTextChangedListener(phoneAndcodeTextWatcher);
        editText_phone.addTextChangedListener(phoneAndcodeTextWatcher);
        editText_phone.addTextChangedListener(phoneTextWatcher);
    }

    @Override
    public void initData() {
        // Sending stays off until a phone is present, unless the last login used this screen and
        // its number is prefilled.
        send_sms.setEnabled(false);
        loadingDialog = new LoadingDialog(mctx,"登陆中···");
        // "mobilelogin" is saved by the login success path here, where the user name is saved as
        // the typed mobile, so the prefill is that number.
        if (KSDKMsgUtil.getLoginState(mctx).equals("mobilelogin")){
            editText_phone.setText(KSDKMsgUtil.getUserName(mctx));
            send_sms.setEnabled(true);
        }
        button_captcha_login.setEnabled(false);
        // Base URL comes from CzUtils; the Gson converter parses replies into body objects and the
        // RxJava adapter makes API calls return Observables.
        retrofit = new Retrofit.Builder()
                .baseUrl(CzUtils.getDomainName(mctx))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        klwsdkApi = retrofit.create(KLWSDKApi.class);
    }

    @Override
    public void processClick(View v) {
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Skips the superclass key handling for every key and reports the event as not consumed.
        return false;
    }

    /**
     * 手机号和验证码输入监听
     */
    private TextWatcher phoneAndcodeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The same watcher sits on both fields, so both are read rather than just s; for
            // example phone "138" with empty code leaves login disabled.
            phone = editText_phone.getText().toString();
            code = editText_code.getText().toString();
            boolean Sign2 = phone.length() > 0 && code.length() > 0;
            button_captcha_login.setEnabled(Sign2);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Refreshes phone as well, so the send handler uses the current number.
            phone = editText_phone.getText().toString();
            boolean Sign2 = phone.length() > 0;
            send_sms.setEnabled(Sign2);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 验证手机号是否存在
     */
    private void mobile_Verify(String mobile){
        //组装data
        SortedMap<Object, Object> parameters = new TreeMap<>();
        // Parameters go into a TreeMap so they are signed in key order: deviceId, gameId, mobile,
        // nonceStr, platformCode; nonceStr is a fresh UUID each request.
        parameters.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        parameters.put("gameId", KSDKMsgUtil.getGameId(mctx));
        parameters.put("platformCode", "klwbuy");
        parameters.put("nonceStr", SignUtils.getUUID());
        parameters.put("mobile",mobile);
        // The signature uses the key from KSDKMsgUtil, and moveBase64 combines parameters and
        // signature into the single data string the API takes.
        String sign = SignUtils.signForInspiry(parameters, KSDKMsgUtil.getKey(mctx));
        String data = SignUtils.moveBase64(parameters,sign);
        // Network work runs on the io scheduler and callbacks on the main thread, so they may
        // touch views.
        klwsdkApi.getMobileVerify(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<MobileVerifyBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                send_sms.setEnabled(true);
                showToast("验证码发送失败，请检查当前网络！");
                LoggerUtils.i("KLWSDK","手机号检测onError:" + e.toString());
            }

            @Override
            public void onNext(MobileVerifyBody mobileVerifyBody) {
                // Code 200 means the check succeeded; isMobileStatus then tells whether the number
                // is registered.
                if (mobileVerifyBody != null && mobileVerifyBody.getCode() == 200){
                    LoggerUtils.i("KLWSDK","手机号检测成功mobileStatus=" );
                    send_sms.setEnabled(true);
                    if (!mobileVerifyBody.isMobileStatus()){
                        showToast("亲，手机号码未注册哟！");
                    }else{
                        // The countdown starts before the SMS request returns, so it runs even if
                        // sendCode reports failure.
                        showTime();
                        sendCode(mobile);
                    }
                }else {
                    send_sms.setEnabled(true);
                    LoggerUtils.i("KLWSDK","手机号检测失败msg=" + mobileVerifyBody.getMessage());
                    Toast.makeText(mctx,"手机号检测失败",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 获取验证码
     */
    private void sendCode(String mobile){
        //获取验证码接口
        SortedMap<Object, Object> parameters = new TreeMap<>();
        // Same signed fields as the verify request; sendCode is only called once verify reports
        // the number as registered.
        parameters.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        parameters.put("gameId", KSDKMsgUtil.getGameId(mctx));
        parameters.put("platformCode", "klwbuy");
        parameters.put("nonceStr", SignUtils.getUUID());
        parameters.put("mobile",mobile);
        String sign = SignUtils.signForInspiry(parameters, KSDKMsgUtil.getKey(mctx));
        String data = SignUtils.moveBase64(parameters,sign);
        klwsdkApi.getSmsCode(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showToast("验证码发送失败，请检查当前网络！");
                LoggerUtils.i("KLWSDK","验证码获取onError:" + e.toString());
            }

            @Override
            public void onNext(BaseBody baseBody) {
                // Any code other than 200 shows the server's message as the toast.
                if (baseBody != null && baseBody.getCode() == 200){
                    LoggerUtils.i("KLWSDK","验证码获取成功getMessage=" + baseBody.getMessage());
                    showToast("验证码获取成功");
                }else{
                    LoggerUtils.i("KLWSDK","验证码获取失败msg=" + baseBody.getMessage());
                    showToast(baseBody.getMessage());
                }
            }
        });
    }

    /**
     * 验证码登录
     */
    private void captchaLogin(String mobile,String captcha){
        //验证码登陆
        SortedMap<Object, Object> parameters = new TreeMap<>();
        // Login adds channelId and captcha to the signed fields; key order is again set by the
        // TreeMap.
        parameters.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        parameters.put("gameId", KSDKMsgUtil.getGameId(mctx));
        parameters.put("channelId", KSDKMsgUtil.getChlId(mctx));
        parameters.put("platformCode", "klwbuy");
        parameters.put("nonceStr", SignUtils.getUUID());
        parameters.put("mobile",mobile);
        parameters.put("captcha", captcha);
        String sign = SignUtils.signForInspiry(parameters, KSDKMsgUtil.getKey(mctx));
        String data = SignUtils.moveBase64(parameters,sign);
        LoggerUtils.e("SSFapitest","验证码登录字符串移动");

        klwsdkApi.getCaptchaLogin(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginSuccessBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showToast("登陆失败，请检查当前网络！");
                button_captcha_login.setEnabled(true);
                loadingDialog.loaddailogClosed();
                LoggerUtils.i("KLWSDK","验证码登录onError:" + e.toString());
            }

            @Override
            public void onNext(LoginSuccessBody baseBody) {
                // On 200 the dialog closes and the session is stored before the listener is told,
                // so the saved values are ready when the callback runs.
                if (baseBody != null && baseBody.getCode() == 200){
                    loadingDialog.loaddailogClosed();
                    LoggerUtils.i("KLWSDK","验证码登录成功getMessage=" + baseBody.getMessage());
                    showToast("验证码登录成功");
                    //登陆成功保存用户信息
                    KSDKMsgUtil.saveLoginState(mctx,"mobilelogin");
                    KSDKMsgUtil.saveUserName(mctx,mobile);
                    KSDKMsgUtil.saveUserId(mctx,baseBody.getData().getUserId());
                    KSDKMsgUtil.saveToken(mctx,baseBody.getData().getToken());
                    KSDKMsgUtil.saveMobile(mctx,baseBody.getData().getMobile());
                    KSDKMsgUtil.saveRealname(mctx,baseBody.getData().getAuthInfo().getRealname());
                    KSDKMsgUtil.saveIdno(mctx,baseBody.getData().getAuthInfo().getIdno());
                    KSDKMsgUtil.saveGiftStatus(mctx,baseBody.getData().getGift());
                    //登陆成功获取token回调
                    Delegate.listener.callback(SDKStatusCode.KSDK_LOGIN_SUCCESS,baseBody.getData().getUserId(),baseBody.getData().getToken(),baseBody.getData().getIsAuth(),baseBody.getMessage());

                    // These run only on success, after saving and the callback.
                    FloatingView.get().add();
                    ActivityUtils.getInstance().exit();

                }else{
                    // On a failed reply the dialog closes and login is enabled again so the user
                    // can retry.
                    if (baseBody != null) {
                        loadingDialog.loaddailogClosed();
                        showToast(baseBody.getMessage());
                        button_captcha_login.setEnabled(true);
                        // KSDK_LOGIN_FAILURE reports a failed login with empty user id and token and auth
                        // status 0.
                        Delegate.listener.callback(SDKStatusCode.KSDK_LOGIN_FAILURE, "", "", 0, baseBody.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Counts down on a background thread and posts each label change to the UI thread, since views
     * may only be changed there. Trace: time 60 becomes 59 and "(59)" shows; at the tick where
     * time becomes 1, "(1)" is posted, result is cleared and the resend label is posted after it,
     * so the resend text ends up on screen after about 59 seconds.
     */
    private void showTime(){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while(result){
                    time--;
                    try {
                        send_sms_text.post(new Runnable() {
                            @Override
                            public void run() {
                                send_sms_text.setText("已发送("+time+")");
                                // Uses clickability, which is separate from the enabled state set
                                // by the phone watcher and the verify callbacks.
                                send_sms.setClickable(false);
                            }
                        });

                        // Reaching 1 ends the loop after this tick's sleep; count is zeroed here.
                        if(time<= 1){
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
                        // One tick per second.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Restores the flag and the 60-second start so the next verified send can run a
                // fresh countdown.
                result = true;
                time = 60;// 时间数为60秒
            }
        });
        thread.start();
    }
}
