/*
 * Runs the first step of a password change inside the floating window: it shows the phone number
 * the code goes to, requests an SMS code for the stored user id, and sends the typed code for
 * checking. initData builds the Retrofit client, then disables the resend button, starts the
 * countdown and requests the first code. The button repeats those three steps later. When
 * PhoneCode reports a complete code, mobileChange submits it and, on a 200 reply, opens
 * FWPasswordEditActivity with the returned token. The countdown thread and the UI share the
 * result, time and count fields.
 */
package com.zalnotec.android.tcsdk.uifloatingwindow;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalnotec.android.tcsdk.base.SdkBaseActivity;
import com.zalnotec.android.tcsdk.net.KLWSDKApi;
import com.zalnotec.android.tcsdk.obj.BaseBody;
import com.zalnotec.android.tcsdk.obj.RegisterSetp1Body;
import com.zalnotec.android.tcsdk.tools.KSDKMsgUtil;
import com.zalnotec.android.tcsdk.tools.LoggerUtils;
import com.zalnotec.android.tcsdk.tools.SignUtils;
import com.zalnotec.android.tcsdk.ui.dialog.LoadingDialog;
import com.zalnotec.android.tcsdk.ui.view.PhoneCode;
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
 * 修改密码第一步
 */

public class FWPasswordChange1Activity extends SdkBaseActivity {

    /**
     * Assigned in getLayoutId and used as the Context for every resource lookup, KSDKMsgUtil read
     * and dialog, so the other methods rely on getLayoutId having run first.
     */
    private Context mctx;
    private PhoneCode phoneCode;
    private LinearLayout linearLayout;
    private LoadingDialog loadingDialog;
    private TextView mobile;
    private RelativeLayout back;
    private RelativeLayout colsed;
    private Button button;
    private Retrofit retrofit;
    /**
     * Created in initData; sendCode and mobileChange both call through it, so neither may run
     * before initData.
     */
    private KLWSDKApi klwsdkApi;
    /**
     * Read once in initData from KSDKMsgUtil and passed to both the code request and the code
     * check.
     */
    private String userid;
    private int screenWidth;
    private int screenHeight;
    //控制开关
    private boolean result=true;
    /**
     * Seconds left on the resend countdown. The countdown thread writes it and posted UI runnables
     * read it; the labels go from 59 down to 1, then it is reset to 60.
     */
    private int time=60;
    private int count=0;

    @Override
    public int getLayoutId() {
        mctx=this;
        // Finds the layout by name in the package CzUtils reports, not through a generated R
        // class; getIdentifier returns 0 when no such resource exists.
        return getResources().getIdentifier("activity_floating_window_mobile_change1", "layout", CzUtils.getPackageName(mctx));
    }

    @Override
    public void initViews() {
        back=(RelativeLayout) findViewById(getResources().getIdentifier("fw_mobile_change_back", "id", CzUtils.getPackageName(mctx)));
        colsed=(RelativeLayout) findViewById(getResources().getIdentifier("fw_mobile_change_colsed", "id", CzUtils.getPackageName(mctx)));
        linearLayout=(LinearLayout)findViewById(getResources().getIdentifier("fw_mobile_change_linearLayout", "id", CzUtils.getPackageName(mctx)));
        mobile=(TextView)findViewById(getResources().getIdentifier("fw_mobile_change_text", "id", CzUtils.getPackageName(mctx)));
        button=(Button)findViewById(getResources().getIdentifier("fw_mobile_change_button", "id", CzUtils.getPackageName(mctx)));
        phoneCode=(PhoneCode)findViewById(getResources().getIdentifier("fw_mobile_change_phone", "id", CzUtils.getPackageName(mctx)));
        // Shown while a typed code is being checked and closed by every outcome of mobileChange.
        loadingDialog=new LoadingDialog(mctx,"请稍等···");
    }

    @Override
    public void initListener() {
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
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling first keeps a second tap from starting another countdown thread and
                // request; only the end of the countdown enables the button again.
                button.setEnabled(false);
                //验证码接口操作
                showTime();
                sendCode(userid);

            }
        });
        phoneCode.setOnInputListener(new PhoneCode.OnInputListener() {
            @Override
            public void onSucess(String code) {
                // PhoneCode calls this once a complete code is entered; the dialog stays up until
                // mobileChange's reply or error closes it.
                loadingDialog.show();
                loadingDialog.setAnimation();
                mobileChange(userid,code);
            }

            @Override
            public void onInput() {

            }
        });
    }

    @Override
    public void initData() {
        mobile.setText("验证码已发送至  "+KSDKMsgUtil.getMobile(mctx));
        userid=KSDKMsgUtil.getUserId(mctx);
        // Builds a client against the domain CzUtils supplies, with Gson for bodies and RxJava
        // call adapters so the API methods return Observables.
        retrofit=new Retrofit.Builder()
                .baseUrl(CzUtils.getDomainName(mctx))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        klwsdkApi=retrofit.create(KLWSDKApi.class);
        // Same three steps as the button handler, so a code is requested as soon as the screen
        // opens.
        button.setEnabled(false);
        //验证码接口操作
        showTime();
        sendCode(userid);
    }

    @Override
    public void processClick(View v) {

    }
    /**
    *发送验证码
    **/
    private void sendCode(String userid){
        // A TreeMap keeps keys in sorted order, so signForInspiry always sees them as deviceId,
        // gameId, nonceStr, platformCode, userId, whatever order they were put in.
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("gameId", KSDKMsgUtil.getGameId(mctx));
        params.put("platformCode", "klwbuy");
        // A new value from SignUtils.getUUID on each call, so two requests with otherwise equal
        // fields are not identical.
        params.put("nonceStr", SignUtils.getUUID());
        params.put("userId", userid);
        String sign = SignUtils.signForInspiry(params, KSDKMsgUtil.getKey(mctx));
        // The params and signature are folded into one string by moveBase64, which is the only
        // argument the API method receives.
        String data=SignUtils.moveBase64(params,sign);
        klwsdkApi.getSmsCode(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only toasts and logs; the countdown started before it
                        // keeps running, so the button still waits for the timer.
                        showToast("验证码获取失败，请检查当前网络！");
                        LoggerUtils.i("KLWSDK","验证码获取onError:"+e.toString());
                    }

                    @Override
                    public void onNext(BaseBody baseBody) {
                        // Only code 200 counts as success; any other code shows the server's own
                        // message as the toast.
                        if(baseBody!=null&&baseBody.getCode()==200) {
                            LoggerUtils.i("KLWSDK","验证码获取成功getMessage="+baseBody.getMessage());
                            showToast("验证码获取成功");
                        }else{
                            LoggerUtils.i("KLWSDK","验证码获取失败msg="+baseBody.getMessage());
                            showToast(baseBody.getMessage());
                        }
                    }
                });
    }

    /**
    *校验验证码，成功后进入修改密码
     */

    private void mobileChange(String userid,String captcha){
        // Same signed layout as sendCode plus captcha, which sorts first: captcha, deviceId,
        // gameId, nonceStr, platformCode, userId.
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("gameId", KSDKMsgUtil.getGameId(mctx));
        params.put("platformCode", "klwbuy");
        params.put("nonceStr", SignUtils.getUUID());
        params.put("userId", userid);
        params.put("captcha", captcha);
        String sign = SignUtils.signForInspiry(params, KSDKMsgUtil.getKey(mctx));
        String data=SignUtils.moveBase64(params,sign);
        klwsdkApi.getPasswordChange1(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RegisterSetp1Body>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("请求失败，请检查当前网络！");
                        // Every outcome closes the loading dialog opened in onSucess.
                        loadingDialog.loaddailogClosed();
                    }

                    @Override
                    public void onNext(RegisterSetp1Body baseBody) {
                        if(baseBody!=null&&baseBody.getCode()==200) {
                            loadingDialog.loaddailogClosed();
                            Bundle bundle=new Bundle();
                            // The token from this reply is the only data passed on;
                            // FWPasswordEditActivity reads it back under the same "token" key.
                            bundle.putString("token",baseBody.getToken());
                            jumpActivity(FWPasswordEditActivity.class,bundle,true);
                        }else{
                            showToast(baseBody.getMessage());
                            loadingDialog.loaddailogClosed();
                        }
                    }
                });
    }

    /**
     * 倒计时计算
     */

    private void showTime() {
        // Each call starts a new background thread that ticks once a second; views are changed
        // only through button.post, so those updates run on the UI thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // result is true on entry and set back to true after the loop, so the loop ends
                // through the break once the countdown runs out.
                while (result) {
                    // Decrementing before display makes the first label show 59: from 60 the
                    // labels go 59, 58, and so on down to 1.
                    time--;
                    try {
                        // The runnable reads time when it runs, not when it is posted, so it shows
                        // whatever the field holds at that moment.
                        button.post(new Runnable() {
                            @Override
                            public void run() {
                                button.setText("已发送(" + time + ")");
                                button.setClickable(false);
                                button.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("button_login2", "drawable", CzUtils.getPackageName(mctx))));
                            }
                        });
                        // After the label for 1 is posted, time is 1, so this branch ends the
                        // countdown without a final sleep. From 59 to 1 that makes 58 one-second
                        // sleeps.
                        if (time <= 1) {
                            count = 0;
                            // ready for the next countdown before the button can be tapped again
                            time = 60;
                            button.post(new Runnable() {


                                @Override
                                public void run() {
                                    button.setText("重新发送");
                                    // Undoes the setEnabled(false) done before each countdown,
                                    // which allows a resend.
                                    button.setEnabled(true);
                                    button.setClickable(true);
                                    button.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("button_login", "drawable", CzUtils.getPackageName(mctx))));
                                }
                            });
                            break;
                        }
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Resetting here as well leaves both fields at their start values for the next
                // showTime call.
                result = true;
                time = 60;
            }
        }).start();

    }
}
