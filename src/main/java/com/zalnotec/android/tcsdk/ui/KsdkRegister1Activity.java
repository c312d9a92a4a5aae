/*
 * Runs the first registration screen, where a user signs up with a mobile number and an SMS
 * captcha. The text watchers copy the two input fields into phone and code and turn the send and
 * next buttons on or off. A send tap runs mobile_Verify, which, for an unregistered number, starts
 * the countdown thread and calls sendCode. A next tap runs reg_Step1, which on success saves the
 * session locally and in SQLite, fires the Delegate callbacks and closes the SDK screens. Every
 * request builds a sorted parameter map, signs it, runs on the io scheduler and delivers its
 * result on the main thread.
 */
package com.zalnotec.android.tcsdk.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalnotec.android.sqlite.SQLUserManager;
import com.zalnotec.android.sqlite.User;
import com.zalnotec.android.tcsdk.base.SdkBaseActivity;
import com.zalnotec.android.tcsdk.call.Delegate;
import com.zalnotec.android.tcsdk.config.SDKStatusCode;
import com.zalnotec.android.tcsdk.floatingview.FloatingView;
import com.zalnotec.android.tcsdk.net.KLWSDKApi;
import com.zalnotec.android.tcsdk.obj.BaseBody;
import com.zalnotec.android.tcsdk.obj.MobileVerifyBody;
import com.zalnotec.android.tcsdk.obj.RegisterSetp1Body;
import com.zalnotec.android.tcsdk.tools.ActivityUtils;
import com.zalnotec.android.tcsdk.tools.KSDKMsgUtil;
import com.zalnotec.android.tcsdk.tools.LoggerUtils;
import com.zalnotec.android.tcsdk.tools.SignUtils;
import com.zalnotec.android.tcsdk.ui.dialog.LoadingDialog;
import com.zalnotec.android.tcsdk.utils.CzUtils;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*
 *注册第一步
 */
public class KsdkRegister1Activity extends SdkBaseActivity {

    /**
     * Assigned only in getLayoutId, so getLayoutId must run before initViews, initData and every
     * request that reads it.
     */
    private Context mctx;
    private TextView go_agreement, send_sms_text;
    private RelativeLayout back, colsed, send_sms;
    private EditText editText_phone, editText_code;
    private Button button_next;
    private CheckBox checkBox;
    /**
     * Kept in step with the input fields by the text watchers; the click handlers read these
     * fields, not the EditTexts.
     */
    private String phone, code;
    private Retrofit retrofit;
    private KLWSDKApi klwsdkApi;
    private LoadingDialog loadingDialog;
    /**
     * 发送验证码倒计时
     */
    private boolean result = true;
    /**
     * Countdown seconds, shared between the showTime worker thread and the UI runnables it posts;
     * showTime resets it to 60 when the countdown ends.
     */
    private int time = 60;
    private int count = 0;
    private boolean checked = true;//用户协议
    @Override
    public int getLayoutId() {
        mctx = this;
        // Layout and view ids are looked up by resource name in the package from CzUtils, so the
        // host app must ship resources with exactly these names; getIdentifier returns 0 when a
        // name is missing.
        return getResources().getIdentifier("activity_ksdk_sdkregister1", "layout", CzUtils.getPackageName(mctx));
    }

    @Override
    public void initViews() {
        go_agreement = (TextView) findViewById(getResources().getIdentifier("reg1_text_agreement", "id", CzUtils.getPackageName(mctx)));
        back = (RelativeLayout) findViewById(getResources().getIdentifier("reg1_back", "id", CzUtils.getPackageName(mctx)));
        colsed = (RelativeLayout) findViewById(getResources().getIdentifier("reg1_colsed", "id", CzUtils.getPackageName(mctx)));
        send_sms = (RelativeLayout) findViewById(getResources().getIdentifier("reg1_send_sms", "id", CzUtils.getPackageName(mctx)));
        send_sms_text = (TextView) findViewById(getResources().getIdentifier("reg1_send_sms_text", "id", CzUtils.getPackageName(mctx)));
        editText_phone = (EditText) findViewById(getResources().getIdentifier("reg1_edittext_phone", "id", CzUtils.getPackageName(mctx)));
        editText_code = (EditText) findViewById(getResources().getIdentifier("reg1_edittext_code", "id", CzUtils.getPackageName(mctx)));
        button_next = (Button) findViewById(getResources().getIdentifier("reg1_button_next", "id", CzUtils.getPackageName(mctx)));
        checkBox = (CheckBox) findViewById(getResources().getIdentifier("reg1_checkbox", "id", CzUtils.getPackageName(mctx)));
    }

    @Override
    public void initListener() {
        go_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(KsdkAgreementActivity.class,false);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        colsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        send_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the request so repeated taps cannot start parallel checks; every
                // onError and onNext path of mobile_Verify turns it back on.
                send_sms.setEnabled(false);
                mobile_Verify(phone);
            }
        });
        button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is checked again here because the enable rule in
                // phoneAndcodeTextWatcher tests the checked field, not the checkbox itself.
                if (checkBox.isChecked()) {
                    loadingDialog.show();
                    loadingDialog.setAnimation();
                    // Blocks double submission while the request runs; the failure paths in
                    // reg_Step1 re-enable it and close the dialog.
                    button_next.setEnabled(false);
                    reg_Step1(phone, code);
                } else {
                    showToast("请先阅读并同意用户协议");
                }
            }
        });
        // The phone field gets both watchers: one updates phone and code and gates the next
        // button, the other gates the send button on phone alone.
        editText_code.addTextChangedListener(phoneAndcodeTextWatcher);
        editText_phone.addTextChangedListener(phoneAndcodeTextWatcher);
        editText_phone.addTextChangedListener(phoneTextWatcher);
    }

    @Override
    public void initData() {
        // Created here, so the next button's handler depends on initData having run before any
        // tap.
        loadingDialog = new LoadingDialog(mctx, "校验中···");
        // Both buttons start disabled and stay so until the watchers see non-empty input.
        send_sms.setEnabled(false);
        button_next.setEnabled(false);
        // Base URL comes from CzUtils.getDomainName; the Gson converter parses the response bodies
        // and the RxJava adapter lets KLWSDKApi return Observables.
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

    //手机号检测
    private void mobile_Verify(final String mobile) {
        // A TreeMap iterates keys in sorted order, so the map passed to signing and encoding has a
        // fixed key order whatever the insertion order.
        final SortedMap<Object, Object> params = new TreeMap<>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("gameId", KSDKMsgUtil.getGameId(mctx));
        params.put("platformCode", "klwbuy");
        params.put("nonceStr", SignUtils.getUUID());
        params.put("mobile", mobile);
        // The signature covers every entry plus the key from KSDKMsgUtil; moveBase64 then folds
        // the params and sign into the single data string sent to the API.
        String sign = SignUtils.signForInspiry(params, KSDKMsgUtil.getKey(mctx));
        String data = SignUtils.moveBase64(params, sign);
        // The call runs on an io thread and the subscriber runs on the main thread, so its toasts
        // and view changes are safe to make there.
        Observable<MobileVerifyBody> observable1 = klwsdkApi.getMobileVerify(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        Subscriber<MobileVerifyBody> subscriber1 = new Subscriber<MobileVerifyBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                send_sms.setEnabled(true);
                Toast.makeText(mctx, e.toString(), Toast.LENGTH_SHORT).show();
                LoggerUtils.i("KLWSDK", "手机号检测onError:" + e.toString());
            }

            @Override
            public void onNext(MobileVerifyBody mobileVerifyBody) {
                // A non-null body with code 200 counts as success; any other code or a null body
                // takes the failure branch, which logs the server message when there is one.
                if (mobileVerifyBody != null && mobileVerifyBody.getCode() == 200) {
                    send_sms.setEnabled(true);
                    LoggerUtils.i("KLWSDK", "手机号检测成功mobileStatus=");
                    // A true mobileStatus means the number already has an account, so no code is
                    // sent and no countdown starts.
                    if (mobileVerifyBody.isMobileStatus()) {
                        showToast("手机号码已经被注册了！");
                    } else {
                        // The countdown starts before the SMS request returns; if sendCode then
                        // fails, only a toast appears and the countdown keeps running.
                        showTime();
                        sendCode(mobile);//发送验证码
                    }
                } else {
                    send_sms.setEnabled(true);
                    LoggerUtils.i("KLWSDK", "手机号检测失败msg=" + (mobileVerifyBody != null ? mobileVerifyBody.getMessage() : null));
                    Toast.makeText(mctx, "手机号检测失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        observable1.subscribe(subscriber1);
    }

    //发送验证码
    private void sendCode(String mobile) {
        final SortedMap<Object, Object> params = new TreeMap<>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("gameId", KSDKMsgUtil.getGameId(mctx));
        params.put("platformCode", "klwbuy");
        params.put("nonceStr", SignUtils.getUUID());
        params.put("mobile", mobile);
        String sign = SignUtils.signForInspiry(params, KSDKMsgUtil.getKey(mctx));
        String data = SignUtils.moveBase64(params, sign);
        // Same signed-data scheme as mobile_Verify with the same five keys, sent to the SMS
        // endpoint instead.
        Observable<BaseBody> observable1 = klwsdkApi.getSmsCode(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        Subscriber<BaseBody> subscriber1 = new Subscriber<BaseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(mctx, e.toString(), Toast.LENGTH_SHORT).show();
                LoggerUtils.i("KLWSDK", "验证码获取onError:" + e.toString());
            }

            @Override
            public void onNext(BaseBody baseBody) {
                if (baseBody != null && baseBody.getCode() == 200) {
                    LoggerUtils.i("KLWSDK", "验证码获取成功getMessage=" + baseBody.getMessage());
                    showToast("验证码获取成功");
                } else {
                    LoggerUtils.i("KLWSDK", "验证码获取失败msg=" + (baseBody != null ? baseBody.getMessage() : null));
                    Toast.makeText(mctx, "验证码获取失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        observable1.subscribe(subscriber1);
    }

    //注册第一步
    private void reg_Step1(String mobile, String code) {
        final SortedMap<Object, Object> params = new TreeMap<>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("deviceType", 2);
        params.put("gameId", KSDKMsgUtil.getGameId(mctx));
        params.put("channelId", KSDKMsgUtil.getChlId(mctx));
        params.put("platformCode", "klwbuy");
        params.put("nonceStr", SignUtils.getUUID());
        params.put("mobile", mobile);
        params.put("captcha", code);
        String sign = SignUtils.signForInspiry(params, KSDKMsgUtil.getKey(mctx));
        String data = SignUtils.moveBase64(params, sign);
        LoggerUtils.i("KLWSDK", "注册data");
        // Unlike the other two requests, this one adds deviceType, channelId and the typed captcha
        // to the signed parameters.
        Observable<RegisterSetp1Body> observable1 = klwsdkApi.getReisterSetp1(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        Subscriber<RegisterSetp1Body> subscriber1 = new Subscriber<RegisterSetp1Body>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(mctx, e.toString(), Toast.LENGTH_SHORT).show();
                LoggerUtils.i("KLWSDK", "注册第一步onError:" + e.toString());
                loadingDialog.loaddailogClosed();
                button_next.setEnabled(true);
            }

            @Override
            public void onNext(RegisterSetp1Body registerSetp1Body) {
                if (registerSetp1Body != null && registerSetp1Body.getCode() == 200) {
                    // adsSyncStatus equal to 1 passes true as the first argument; any other value
                    // passes false, with the same type and message.
                    if(registerSetp1Body.getData().getAdsSyncStatus()==1){
                        Delegate.dataCallbackListener.onRegisterSuccess(true, "mobile", "注册成功");
                    }else{
                        Delegate.dataCallbackListener.onRegisterSuccess(false, "mobile", "注册成功");
                    }
                    // Persists the new session and account details; real name and id number are
                    // stored as empty strings.
                    KSDKMsgUtil.saveLoginState(mctx, "userlogin");
                    KSDKMsgUtil.saveUserName(mctx, registerSetp1Body.getData().getAccountName());
                    KSDKMsgUtil.savePassword(mctx, registerSetp1Body.getData().getPassword());
                    KSDKMsgUtil.saveUserId(mctx, registerSetp1Body.getData().getUserId());
                    KSDKMsgUtil.saveToken(mctx, registerSetp1Body.getData().getTokenX());
                    KSDKMsgUtil.saveMobile(mctx, registerSetp1Body.getData().getMobile());
                    KSDKMsgUtil.saveRealname(mctx, "");
                    KSDKMsgUtil.saveIdno(mctx, "");
                    // If the account name is already stored, its entry is removed and added again,
                    // so the saved password matches the one just returned.
                    List<User> list = new SQLUserManager(mctx).getUsers(registerSetp1Body.getData().getAccountName());
                    if (list.size() == 0) {
                        new SQLUserManager(mctx).addUser(registerSetp1Body.getData().getAccountName(), registerSetp1Body.getData().getPassword());
                    } else {
                        new SQLUserManager(mctx).removeUser(registerSetp1Body.getData().getAccountName());
                        new SQLUserManager(mctx).addUser(registerSetp1Body.getData().getAccountName(), registerSetp1Body.getData().getPassword());
                    }
                    // Reports a login with the new userId and token; the loading dialog is closed
                    // before ActivityUtils exit and the floating view is then added.
                    Delegate.listener.callback(SDKStatusCode.KSDK_LOGIN_SUCCESS,
                            registerSetp1Body.getData().getUserId(), registerSetp1Body.getData().getTokenX(), 0, "登录成功");
                    loadingDialog.loaddailogClosed();
                    ActivityUtils.getInstance().exit();
                    FloatingView.get().add();
                } else {
                    // On failure the message may be null when the body itself was null, and that
                    // value is still passed to showToast.
                    loadingDialog.loaddailogClosed();
                    button_next.setEnabled(true);
                    String message = registerSetp1Body != null ? registerSetp1Body.getMessage() : null;
                    LoggerUtils.i("KLWSDK", "注册第一步失败msg=" + message);
                    showToast(message);
                }
            }
        };
        observable1.subscribe(subscriber1);
    }


    /**
     * 60s间隔。
     */
    private void showTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Trace: time goes 60 to 59 with "已发送(59)" shown, one step per second, until time
                // reaches 1; that pass shows "(1)", then "重新发送", and sets result false, so after
                // one more sleep the loop ends about 59 seconds after it started.
                while (result) {
                    time--;
                    try {
                        // The posted runnable reads the time field when it runs, not when it is
                        // posted; the one-second sleep keeps those two moments close.
                        send_sms_text.post(new Runnable() {
                            @Override
                            public void run() {
                                send_sms_text.setText("已发送(" + time + ")");
                                // Clickable, not enabled, blocks taps during the countdown,
                                // because phoneTextWatcher may set the view enabled again whenever
                                // the phone text changes.
                                send_sms.setClickable(false);
                            }
                        });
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
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Restores the starting state so a later send tap can run a fresh 60-second
                // countdown.
                result = true;
                time = 60;
            }
        }).start();
    }

    /**
     * 文本框监听
     */
    private TextWatcher phoneAndcodeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both fields are read on every change, whichever field fired, so phone and code
            // always hold the current text of both inputs.
            phone = editText_phone.getText().toString();
            code = editText_code.getText().toString();
            // Next is enabled only when both fields are non-empty and checked is true; for
            // example, a phone with an empty code keeps it disabled.
            boolean phoneAndcodeis = (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code) && checked);
            button_next.setEnabled(phoneAndcodeis);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * 手机号监听
     */
    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            phone = editText_phone.getText().toString();
            boolean phoneis = !TextUtils.isEmpty(phone);
            // Send is enabled as soon as the phone field holds any text at all; format and length
            // are never checked here.
            send_sms.setEnabled(phoneis);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
