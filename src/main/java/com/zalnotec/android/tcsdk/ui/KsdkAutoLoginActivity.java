/*
 * Shows a welcome screen with a spinning icon and, after three seconds, signs the stored user in
 * again with the saved token. Pressing the button before then cancels the pending attempt and
 * opens the manual login screen. The request parameters are signed with the stored key, encoded by
 * SignUtils and sent through Retrofit on an io thread, and the result is handled on the main
 * thread. On success the returned user data is saved and the listener is notified. The activity
 * then either finishes, adding the floating view when enabled, or moves to the events screen.
 * Errors and non-200 replies lead to manual login.
 */
package com.zalnotec.android.tcsdk.ui;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalnotec.android.tcsdk.base.SdkBaseActivity;
import com.zalnotec.android.tcsdk.call.Delegate;
import com.zalnotec.android.tcsdk.config.SDKStatusCode;
import com.zalnotec.android.tcsdk.floatingview.FloatingView;
import com.zalnotec.android.tcsdk.net.KLWSDKApi;
import com.zalnotec.android.tcsdk.obj.LoginSuccessBody;
import com.zalnotec.android.tcsdk.tools.KSDKMsgUtil;
import com.zalnotec.android.tcsdk.tools.LoggerUtils;
import com.zalnotec.android.tcsdk.tools.SignUtils;
import com.zalnotec.android.tcsdk.utils.CzUtils;

import java.util.SortedMap;
import java.util.TreeMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class KsdkAutoLoginActivity extends SdkBaseActivity {

    /**
     * Set in getLayoutId and used by every later step, so getLayoutId has to run before the
     * others.
     */
    private  Context mctx;
    private TextView textView;
    private ImageView imageView;
    private Button button;
    private RotateAnimation rotate;
    /**
     * Created in initData. The button listener reads handler and runnable only when clicked, so
     * initData can set them after the listener is attached.
     */
    private Handler handler;
    private Runnable runnable;

    private Retrofit retrofit;
    private KLWSDKApi czysdkApi;


    @Override
    public int getLayoutId() {
        mctx = this;
        return getResources().getIdentifier("activity_ksdk_auto_login", "layout", CzUtils.getPackageName(mctx));
    }

    @Override
    public void initViews() {
        textView = (TextView) findViewById(getResources().getIdentifier("auto_login_textView", "id", CzUtils.getPackageName(mctx)));
        imageView = (ImageView) findViewById(getResources().getIdentifier("auto_login_imageView", "id", CzUtils.getPackageName(mctx)));
        button = (Button) findViewById(getResources().getIdentifier("auto_login_button", "id", CzUtils.getPackageName(mctx)));

    }

    @Override
    public void initListener() {

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the delayed login if it has not started yet. Once the runnable has run
                // it disables the button, so this cancel only matters during the three-second
                // wait.
                handler.removeCallbacks(runnable);
                jumpActivity(KsdkLoginActivity.class, true);
            }
        });
    }

    @Override
    public void initData() {

        textView.setText("欢迎回来，"+ KSDKMsgUtil.getUserName(mctx));
        setAnimation();
        handler = new Handler(); //实例化
        runnable = new Runnable(){
            public void run() {
                //UI线程
                button.setEnabled(false);
                LoggerUtils.e("执行了handle","执行了handle");
                sdkLogin(KSDKMsgUtil.getUserName(mctx),KSDKMsgUtil.getPassword(mctx));
            }
        };
        // 3000 ms: the welcome screen shows for three seconds before the request is sent.
        handler.postDelayed(runnable , 3000);
    }

    @Override
    public void processClick(View view) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Does not call the superclass and reports every key as unhandled, so the default handling
        // in Activity.onKeyDown is skipped.
        return false;
    }



    public void setAnimation(){
        // Pivots at the view's centre (0.5 of its own width and height). With a 1000 ms duration,
        // infinite repeats and a linear interpolator, the icon turns once per second at a steady
        // speed.
        rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);// 设置重复次数
        rotate.setInterpolator(new LinearInterpolator());
        imageView.setAnimation(rotate);
    }

    /**
     * SDK登录入口
     */
    public  void sdkLogin(String name,String pwd){

        // A new Retrofit instance and API proxy are built on every call, with the base URL taken
        // from CzUtils.
        retrofit = new Retrofit.Builder()
                .baseUrl(CzUtils.getDomainName(mctx))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        czysdkApi = retrofit.create(KLWSDKApi.class);
        // A TreeMap iterates its keys in sorted order: channelId, deviceId, gameId, nonceStr,
        // platformCode, token, username. That order does not depend on the order of the put calls.
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("gameId",KSDKMsgUtil.getGameId(mctx));
        params.put("channelId",KSDKMsgUtil.getChlId(mctx));
        params.put("platformCode", "klwbuy");
        // A fresh UUID per request, so two calls with the same user never produce the same
        // parameter set.
        params.put("nonceStr",SignUtils.getUUID());
        params.put("username", name);
        params.put("token",KSDKMsgUtil.getToken(mctx));
        String sign=SignUtils.signForInspiry(params,KSDKMsgUtil.getKey(mctx));
        // The parameters and their signature are combined into one encoded string, which is the
        // only argument sent to getAutoLogin.
        String date= SignUtils.moveBase64(params,sign);
        LoggerUtils.e("sdklogindate",name);
        czysdkApi.getAutoLogin(date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LoginSuccessBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure of the request or of parsing its response leads here: the
                        // user is told to check the network and sent to manual login.
                        showToast("自动登录异常，请检查当前网络！");
                        jumpActivity(KsdkLoginActivity.class, true);
                    }


                    @Override
                    public void onNext(LoginSuccessBody loginSuccessBody) {
                        // Only code 200 counts as success. A null body matches neither branch, so
                        // nothing happens and this screen stays open.
                        if(null!=loginSuccessBody&&loginSuccessBody.getCode()==200){
                            KSDKMsgUtil.saveUserId(mctx,loginSuccessBody.getData().getUserId());
                            KSDKMsgUtil.saveToken(mctx,loginSuccessBody.getData().getToken());
                            KSDKMsgUtil.saveMobile(mctx,loginSuccessBody.getData().getMobile());
                            KSDKMsgUtil.saveRealname(mctx,loginSuccessBody.getData().getAuthInfo().getRealname());
                            KSDKMsgUtil.saveIdno(mctx,loginSuccessBody.getData().getAuthInfo().getIdno());
                            KSDKMsgUtil.saveGiftStatus(mctx,loginSuccessBody.getData().getGift());
                            // The listener is told of the login, with KSDK_LOGIN_SUCCESS, before the notice
                            // and floating view steps below.
                            Delegate.listener.callback(SDKStatusCode.KSDK_LOGIN_SUCCESS,loginSuccessBody.getData().getUserId(),loginSuccessBody.getData().getToken(),loginSuccessBody.getData().getIsAuth(),loginSuccessBody.getMessage());
                            // Notice 0 means finish here, adding the floating view only when
                            // suspend is 1. Any other notice value opens the events screen first.
                            if(KSDKMsgUtil.getNotice(mctx)==0){
                                if(KSDKMsgUtil.getSuspend(mctx)==1){
                                    FloatingView.get().add();
                                }
                                finish();
                            }else{
                                jumpActivity(KsdkUpEventsActivity.class, true);
                                finish();
                            }
                        }else if(null!=loginSuccessBody){
                            // A non-200 reply shows the server's message before the manual login
                            // screen opens.
                            Toast.makeText(mctx,loginSuccessBody.getMessage(), Toast.LENGTH_SHORT).show();
                            jumpActivity(KsdkLoginActivity.class, true);
                        }
                    }
                });
    }


}
