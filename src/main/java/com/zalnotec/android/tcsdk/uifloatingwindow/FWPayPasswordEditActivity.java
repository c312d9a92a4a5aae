/*
 * Lets the signed-in user set a new payment password after confirming an SMS code, inside a square
 * floating panel. initViews and initData rely on mctx, which getLayoutId sets, so getLayoutId must
 * run before them. A shared text watcher copies the code and password fields into code and psd,
 * and enables the submit button only while both are non-empty. The send button starts a 60-second
 * countdown thread and requests a code for userid. Submit sends userId, the MD5 of psd and the
 * captcha as one signed message. The success dialog's close action ends the activity.
 */
package com.zalnotec.android.tcsdk.uifloatingwindow;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalnotec.android.tcsdk.base.SdkBaseActivity;
import com.zalnotec.android.tcsdk.net.KLWSDKApi;
import com.zalnotec.android.tcsdk.obj.BaseBody;
import com.zalnotec.android.tcsdk.tools.KSDKMsgUtil;
import com.zalnotec.android.tcsdk.tools.KSDKPsdMD5Utils;
import com.zalnotec.android.tcsdk.tools.LoggerUtils;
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

/**
 * <p>
 * 支付密码修改
 */

public class FWPayPasswordEditActivity extends SdkBaseActivity {
    private Context mctx;
    private RelativeLayout back;
    private RelativeLayout colsed;
    private RelativeLayout send_sms;
    private EditText editText_phone;
    private EditText editText_code;
    private EditText editText_psd;
    private Button button_next;
    private LoadingDialog loadingDialog;
    private SuccessDialog successDialog;
    private KLWSDKApi klwsdkApi;
    private Retrofit retrofit;
    private LinearLayout linearLayout;
    private TextView send_sms_text;
    private int screenHeight, screenWidth;
    /**
     * code and psd are rewritten by the text watcher on every edit; userid is loaded once in
     * initData; all three feed the two requests.
     */
    private String code, psd, userid;
    /**
     * Loop flag for the countdown thread; it turns false on the final tick and is set back to true
     * after the loop exits.
     */
    private boolean result = true;
    /**
     * Seconds remaining; it is decremented before each display, so the first label shows 59.
     */
    private int time = 60;
    private int count = 0;

    @Override
    public int getLayoutId() {
        // mctx must be assigned here, because every resource lookup in this class passes it to
        // CzUtils.getPackageName.
        this.mctx = this;
        // The layout is resolved by name at runtime against the host package; getIdentifier yields
        // 0 if no layout has that name.
        return getResources().getIdentifier("activity_floating_window_pay_psd_edit", "layout", CzUtils.getPackageName(mctx));
    }

    @Override
    public void initViews() {
        this.send_sms_text = (TextView) findViewById(getResources().getIdentifier("fw_pay_send_sms_text", "id", CzUtils.getPackageName(mctx)));
        this.back = (RelativeLayout) findViewById(getResources().getIdentifier("fw_pay_password_edit_back", "id", CzUtils.getPackageName(mctx)));
        this.colsed = (RelativeLayout) findViewById(getResources().getIdentifier("fw_pay_password_edit_colsed", "id", CzUtils.getPackageName(mctx)));
        this.send_sms = (RelativeLayout) findViewById(getResources().getIdentifier("fw_pay_send_sms", "id", CzUtils.getPackageName(mctx)));
        this.editText_phone = (EditText) findViewById(getResources().getIdentifier("fw_pay_edittext_phone", "id", CzUtils.getPackageName(mctx)));
        this.editText_code = (EditText) findViewById(getResources().getIdentifier("fw_pay_edittext_code", "id", CzUtils.getPackageName(mctx)));
        this.editText_psd = (EditText) findViewById(getResources().getIdentifier("fw_pay_password_edit_psd", "id", CzUtils.getPackageName(mctx)));
        this.button_next = (Button) findViewById(getResources().getIdentifier("fw_pay_password_edit_button", "id", CzUtils.getPackageName(mctx)));
        this.linearLayout = (LinearLayout) findViewById(getResources().getIdentifier("fw_pay_password_edit_linearLayout", "id", CzUtils.getPackageName(mctx)));
        // Both fields share one watcher, so an edit to either re-checks whether submit can be
        // enabled.
        this.editText_psd.addTextChangedListener(codeAndpsdTextWatcher);
        this.editText_code.addTextChangedListener(codeAndpsdTextWatcher);

        loadingDialog = new LoadingDialog(mctx, "请稍等···");
        successDialog = new SuccessDialog(mctx, "密码修改成功", false);
    }

    @Override
    public void initListener() {
        // Submit stays disabled until the watcher sees both a code and a password.
        button_next.setEnabled(false);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        colsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        send_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown starts before the request is sent and runs whether or not the
                // request succeeds.
                showTime();
                sendCode(userid);
            }
        });
        button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.show();
                loadingDialog.setAnimation();
                // Uses the psd and code last captured by the watcher rather than reading the
                // fields again.
                psdPayEdit(userid, psd, code);
            }
        });
        successDialog.setOnColseOnClickListener(new SuccessDialog.onColseOnClickListener() {
            @Override
            public void onColseClick() {
                successDialog.dismiss();
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // The phone field is filled from the stored mobile, but neither request here sends its
        // contents.
        this.editText_phone.setText(KSDKMsgUtil.getMobile(mctx));
        this.userid = KSDKMsgUtil.getUserId(mctx);

        // The base URL comes from CzUtils; the Gson converter parses replies into BaseBody, and
        // the RxJava adapter lets KLWSDKApi return observables.
        retrofit = new Retrofit.Builder()
                .baseUrl(CzUtils.getDomainName(mctx))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        klwsdkApi = retrofit.create(KLWSDKApi.class);

        screenHeight = CzUtils.getScreenHeight(mctx);
        screenWidth = CzUtils.getScreenWidth(mctx);

        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        Window loadingDailogWindow = loadingDialog.getWindow();
        WindowManager.LayoutParams loadingDailogparams = loadingDailogWindow.getAttributes();
        Window successDialogwindow = successDialog.getWindow();
        WindowManager.LayoutParams successDialogparams = successDialogwindow.getAttributes();
        // Portrait: the panel becomes a screenWidth square and both dialogs sit at the bottom,
        // lifted by half the panel side minus half the dialog height. For example, width 1080 with
        // dip2px(70) = 210 gives y = 540 - 105 = 435.
        if (screenWidth < screenHeight) {
            relativeParams.height = screenWidth;
            relativeParams.width = screenWidth;
            loadingDailogWindow.setGravity(Gravity.BOTTOM);
            loadingDailogparams.x = 0;
            loadingDailogparams.y = (screenWidth / 2 - CzUtils.dip2px(mctx, 70) / 2);
            successDialogwindow.setGravity(Gravity.BOTTOM);
            successDialogparams.x = 0;
            successDialogparams.y = (screenWidth / 2 - CzUtils.dip2px(mctx, 200) / 2);
        } else {
            // Landscape: the panel becomes a screenHeight square and the dialogs are anchored
            // left, shifted by x the same way. For example, height 1080 with dip2px(60) = 180
            // gives x = 540 - 90 = 450.
            relativeParams.height = screenHeight;
            relativeParams.width = screenHeight;
            loadingDailogWindow.setGravity(Gravity.LEFT);
            loadingDailogparams.x = (screenHeight / 2 - CzUtils.dip2px(mctx, 60) / 2);
            loadingDailogparams.y = 0;
            successDialogwindow.setGravity(Gravity.LEFT);
            successDialogparams.x = (screenHeight / 2 - CzUtils.dip2px(mctx, 270) / 2);
            successDialogparams.y = 0;
        }
        // Edited window attributes only take effect once they are written back with setAttributes.
        loadingDailogWindow.setAttributes(loadingDailogparams);
        successDialogwindow.setAttributes(successDialogparams);
        linearLayout.setLayoutParams(relativeParams);
    }

    @Override
    public void processClick(View view) {

    }

    /**
     * Requests an SMS code for the user. The TreeMap keeps the keys sorted for signing, and a new
     * UUID nonce is added on each call. The parameters and the signature are merged into one
     * message string.
     */
    private void sendCode(String userid) {
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("gameId", KSDKMsgUtil.getGameId(mctx));
        params.put("platformCode", "klwbuy");
        params.put("nonceStr", SignUtils.getUUID());
        params.put("userId", userid);

        //签名
        String sign = SignUtils.signForInspiry(params, KSDKMsgUtil.getKey(mctx));
        String message = SignUtils.moveBase64(params, sign);
        klwsdkApi.getSmsCode(message)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("验证码获取失败，请检查当前网络！");
                        LoggerUtils.i("KLWSDK", "验证码获取onError:" + e.toString());
                    }

                    @Override
                    public void onNext(BaseBody baseBody) {
                        // A code of 200 means success; any other non-null body shows the server's
                        // message, and a null body is ignored.
                        if (baseBody != null && baseBody.getCode() == 200) {
                            LoggerUtils.i("KLWSDK", "验证码获取成功getMessage=" + baseBody.getMessage());
                            showToast("验证码获取成功");
                        } else if (baseBody != null) {
                            LoggerUtils.i("KLWSDK", "验证码获取失败msg=" + baseBody.getMessage());
                            showToast(baseBody.getMessage());
                        }
                    }
                });
    }

    /**
     * Shared by the code and password fields. It reads both fields directly instead of using s,
     * because either field can trigger it.
     */
    private TextWatcher codeAndpsdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            code = editText_code.getText().toString();
            psd = editText_psd.getText().toString();

            // The button is enabled only when neither field is empty; for example, a code "1234"
            // with an empty password keeps it disabled.
            boolean next = !TextUtils.isEmpty(code) && !TextUtils.isEmpty(psd);

            button_next.setEnabled(next);
            if (next) {
                // The button_login drawable marks the enabled state and button_login2 the disabled
                // one, both looked up by name in the host package.
                button_next.setBackgroundDrawable(
                        getResources().getDrawable(
                                getResources().getIdentifier(
                                        "button_login",
                                        "drawable",
                                        CzUtils.getPackageName(mctx))));
            } else {
                button_next.setBackgroundDrawable(
                        getResources().getDrawable(
                                getResources().getIdentifier(
                                        "button_login2",
                                        "drawable",
                                        CzUtils.getPackageName(mctx))));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Submits the new payment password. Only the MD5 of psd is sent, while the captcha goes as
     * typed. Signing follows the same steps as sendCode.
     */
    private void psdPayEdit(String userid, String psd, String captcha) {
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("gameId", KSDKMsgUtil.getGameId(mctx));
        params.put("platformCode", "klwbuy");
        params.put("nonceStr", SignUtils.getUUID());
        params.put("userId", userid);
        params.put("password", KSDKPsdMD5Utils.getMd5Value(psd));
        params.put("captcha", captcha);

        //签名
        String sign = SignUtils.signForInspiry(params, KSDKMsgUtil.getKey(mctx));
        String message = SignUtils.moveBase64(params, sign);
        klwsdkApi.getPsdPayEdit(message)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The loading dialog is closed on every outcome, so it never stays on
                        // screen after a reply or an error.
                        loadingDialog.loaddailogClosed();
                        showToast("设置密码失败，请检查当前网络！");
                    }

                    @Override
                    public void onNext(BaseBody baseBody) {
                        if (baseBody != null && baseBody.getCode() == 200) {
                            loadingDialog.loaddailogClosed();
                            // Showing the success dialog leads to its close listener, which
                            // dismisses it and finishes the activity.
                            successDialog.show();
                        } else {
                            loadingDialog.loaddailogClosed();
                            showToast(baseBody.getMessage());
                        }
                    }
                });
    }

    /**
     * The countdown runs on a background thread that ticks once per second. Each label change is
     * posted to send_sms_text so the view is touched only on the main thread.
     */
    private void showTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (result) {
                    time--;
                    try {
                        send_sms_text.post(new Runnable() {
                            @Override
                            public void run() {
                                send_sms_text.setText("已发送(" + time + ")");
                                // The send control stays unclickable for the whole countdown.
                                send_sms.setClickable(false);
                            }
                        });
                        // This branch is reached after 59 ticks, when time reaches 1. On that tick
                        // the "已发送(1)" update is posted before "重新发送", so the retry label is the
                        // one that remains and the control is clickable again.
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
                        // The sleep sits inside the try, so an interrupt only prints the trace and
                        // the loop continues.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Resets the state after the loop so the next press starts again from 60.
                result = true;
                time = 60;
            }
        }).start();
    }
}
