/*
 * Unbinds the stored mobile number after the user enters an SMS code. The number field is
 * prefilled from storage, and a watcher shared by both fields keeps phone and code current and
 * enables the submit button only when both are non-empty. Requesting a code and submitting use the
 * same pattern: build a sorted map, sign it with the stored key, pack it into one string, and send
 * it through the Retrofit API created in initData, observing on the main thread. A successful
 * unbind clears the stored number and shows a dialog; closing that dialog closes
 * FWMobileBind2Activity and this screen. A background thread drives the resend countdown through
 * the shared result and time fields.
 */
package com.zalnotec.android.tcsdk.uifloatingwindow;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalnotec.android.tcsdk.base.SdkBaseActivity;
import com.zalnotec.android.tcsdk.net.KLWSDKApi;
import com.zalnotec.android.tcsdk.obj.BaseBody;
import com.zalnotec.android.tcsdk.tools.ActivityUtils;
import com.zalnotec.android.tcsdk.tools.KSDKMsgUtil;
import com.zalnotec.android.tcsdk.tools.SignUtils;
import com.zalnotec.android.tcsdk.ui.dialog.LoadingDialog;
import com.zalnotec.android.tcsdk.ui.dialog.SuccessDialog;
import com.zalnotec.android.tcsdk.utils.CzUtils;

import java.util.SortedMap;
import java.util.TreeMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FWMobileUnBindActivity extends SdkBaseActivity {
    private RelativeLayout back, send_sms;
    private LinearLayout linearLayout;
    private EditText editText_phone, editText_code;
    private Button button;
    private String phone, code, userid;
    private int screenWidth, screenHeight;
    private TextView send_sms_text;
    private Retrofit retrofit;
    private KLWSDKApi klwsdkApi;
    /**
     * Countdown loop flag, shared between the worker thread and later runs.
     */
    private boolean result = true;
    /**
     * Remaining seconds, written by the worker thread and read by posted UI runnables.
     */
    private int time = 60;
    private int count = 0;
    private LoadingDialog loadingDialog;
    private Context mctx;
    private SuccessDialog successDialog;

    @Override
    public int getLayoutId() {

        // mctx is set first here, and every later lookup and request depends on it.
        mctx = this;
        return getResources().getIdentifier("activity_floating_window_mobile_unbind", "layout", CzUtils.getPackageName(mctx));
    }

    @Override
    public void initViews() {
        loadingDialog = new LoadingDialog(mctx, "请稍等···");
        successDialog = new SuccessDialog(mctx, "解绑成功", false);
        linearLayout = (LinearLayout) findViewById(getResources().getIdentifier
                ("fw_mobile_change2_linearLayout", "id", CzUtils.getPackageName(mctx)));
        send_sms_text = (TextView) findViewById(getResources().getIdentifier
                ("fw_mobile_change2_send_sms_text", "id", CzUtils.getPackageName(mctx)));
        back = (RelativeLayout) findViewById(getResources().getIdentifier
                ("fw_mobile_change2_back", "id", CzUtils.getPackageName(mctx)));
        send_sms = (RelativeLayout) findViewById(getResources().getIdentifier
                ("fw_mobile_change2_send_sms", "id", CzUtils.getPackageName(mctx)));
        editText_phone = (EditText) findViewById(getResources().getIdentifier
                ("fw_mobile_change2_edt_phone", "id", CzUtils.getPackageName(mctx)));
        editText_code = (EditText) findViewById(getResources().getIdentifier
                ("fw_mobile_change2_edt_code", "id", CzUtils.getPackageName(mctx)));
        button = (Button) findViewById(getResources().getIdentifier
                ("fw_mobile_change2_button", "id", CzUtils.getPackageName(mctx)));
        // Disabled until the watcher sees both fields non-empty.
        button.setEnabled(false);

        editText_code.addTextChangedListener(codeAndpsdTextWatcher);
        editText_phone.addTextChangedListener(codeAndpsdTextWatcher);
    }

    @Override
    public void initListener() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        send_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A number made only of spaces is rejected here, but the request sends the phone
                // field as the watcher captured it.
                if (!editText_phone.getText().toString().replace(" ", "").equals("")) {
                    // The countdown starts before the request, whatever the outcome.
                    showTime();
                    sendCode(phone);
                } else showToast("请输入需要绑定的手机号码");
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown before the request; every callback path in mobileChange2 closes it.
                loadingDialog.show();
                loadingDialog.setAnimation();
                // Only the code is passed; the unbind request identifies the account by stored
                // token and user id, not by the typed number.
                mobileChange2(code);
            }
        });

        successDialog.setOnColseOnClickListener(new SuccessDialog.onColseOnClickListener() {
            @Override
            public void onColseClick() {
                // Closing the success dialog also finishes FWMobileBind2Activity, so the user does
                // not return to a screen for a number that is now unbound.
                ActivityUtils.getInstance().finish(FWMobileBind2Activity.class);
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // The stored number is shown for the user to confirm; this text change goes through the
        // field's watcher like typed input.
        editText_phone.setText(KSDKMsgUtil.getMobile(mctx));
        // klwsdkApi stays null until this builder runs, so no request may be sent before initData.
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

    private TextWatcher codeAndpsdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both views are read because s carries only the field that fired.
            code = editText_code.getText().toString();
            phone = editText_phone.getText().toString();
            boolean canNext = false;
            if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(phone))
                canNext = true;

            button.setEnabled(canNext);
            if (canNext == true) {
                // Enabled and disabled states use two drawables resolved by name in the host
                // package.
                button.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("button_login",
                        "drawable", CzUtils.getPackageName(mctx))));
            } else {
                button.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("button_login2",
                        "drawable", CzUtils.getPackageName(mctx))));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 发送短信Code
     */
    private void sendCode(String mobile) {
        // The sorted map fixes key order for signing: deviceId, gameId, mobile, nonceStr,
        // platformCode.
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("gameId", KSDKMsgUtil.getGameId(mctx));
        params.put("platformCode", "klwbuy");
        params.put("nonceStr", SignUtils.getUUID());
        params.put("mobile", mobile);
        // The signature is made over the full map with the stored key, so every parameter must be
        // put before this call.
        String sign = SignUtils.signForInspiry(params, KSDKMsgUtil.getKey(mctx));
        // The parameters and signature become one encoded string, the single argument of the API
        // call.
        String params1 = SignUtils.moveBase64(params, sign);
        klwsdkApi.getSmsCode(params1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse errors end here with no retry while the countdown keeps
                        // going.
                        showToast("验证码获取失败，请检查当前网络！");
                    }

                    @Override
                    public void onNext(BaseBody baseBody) {
                        // Code 200 is success; any other code shows the server's message.
                        if (baseBody != null && baseBody.getCode() == 200) {
                            showToast("验证码获取成功");
                        } else {
                            showToast(baseBody.getMessage());
                        }
                    }
                });
    }

    /**
     * 解绑手机号
     * <p>
     * captcha 请填写验证码
     */

    private void mobileChange2(String captcha) {

        // Sorted key order for signing: captcha, deviceId, gameId, nonceStr, platformCode, token,
        // userId.
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("gameId", KSDKMsgUtil.getGameId(mctx));
        params.put("platformCode", "klwbuy");
        // A new nonce per call keeps repeated requests distinct.
        params.put("nonceStr", SignUtils.getUUID());
        params.put("token", KSDKMsgUtil.getToken(mctx));
        params.put("userId", KSDKMsgUtil.getUserId(mctx));
        params.put("captcha", captcha);
        String sign = SignUtils.signForInspiry(params, KSDKMsgUtil.getKey(mctx));
        String params1 = SignUtils.moveBase64(params, sign);
        klwsdkApi.getMobileUnBind(params1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is closed on error as well as on a reply, so it never stays
                        // open after the request ends.
                        loadingDialog.loaddailogClosed();
                        showToast("解绑失败，请检查当前网络！");
                    }

                    @Override
                    public void onNext(BaseBody baseBody) {
                        if (baseBody != null && baseBody.getCode() == 200) {
                            // Storing an empty string marks the account as having no bound number
                            // for later screens that read getMobile.
                            KSDKMsgUtil.saveMobile(mctx, "");
                            loadingDialog.loaddailogClosed();
                            // Only this path shows the success dialog; its close listener finishes
                            // both screens.
                            successDialog.show();
                        } else {
                            loadingDialog.loaddailogClosed();
                            showToast(baseBody.getMessage());
                        }
                    }
                });
    }

    /**
     * The worker thread counts down from 60, one second per pass. The label goes 59, 58 … 1; at 1
     * the flag clears, "resend" is posted and the button is made clickable again. The loop then
     * exits and the fields are reset.
     */
    private void showTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (result) {
                    time--;
                    try {
                        // UI changes are posted to the view because this thread is not the UI
                        // thread, and the runnable reads time when it runs.
                        send_sms_text.post(new Runnable() {
                            @Override
                            public void run() {
                                send_sms_text.setText("已发送(" + time + ")");
                                send_sms.setClickable(false);
                            }
                        });
                        // Stopping at 1 means zero is never displayed, and clearing result makes
                        // this the final pass.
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
                // Resetting lets a later tap start a fresh 60-second run.
                result = true;
                time = 60;
            }
        }).start();
    }
}
