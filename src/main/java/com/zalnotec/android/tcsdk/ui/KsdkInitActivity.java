/*
 * Runs the SDK's start-up handshake. init shows a full-screen progress dialog, sends one signed
 * request through a Retrofit client on an IO thread, and handles the reply on the main thread. A
 * reply with code 200 and data is stored by saveInitData, then openLogin picks the next screen
 * from the saved token and user name. Any other reply, or a network error, goes to showNetError.
 * The context and the static instance are set in getLayoutId, so they are usable only after that
 * has run.
 */
package com.zalnotec.android.tcsdk.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.zalnotec.android.tcsdk.base.SdkBaseActivity;
import com.zalnotec.android.tcsdk.net.KLWSDKApi;
import com.zalnotec.android.tcsdk.obj.BaseBody;
import com.zalnotec.android.tcsdk.tools.KSDKMsgUtil;
import com.zalnotec.android.tcsdk.tools.SignUtils;
import com.zalnotec.android.tcsdk.ui.dialog.InitProgressDialog;
import com.zalnotec.android.tcsdk.ui.dialog.KsdkNetMessageDialog;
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
 * SDK 初始化界面: 调用 /sdk/v3/init/, 保存设备与悬浮球信息, 再按本地记录打开自动登录、首次登录或登录界面
 */
public class KsdkInitActivity extends SdkBaseActivity {
    /**
     * Holds the last created screen, set in getLayoutId and returned by getInstance; a newer
     * instance replaces it.
     */
    public static KsdkInitActivity instance;
    private Context mctx;
    private InitProgressDialog progressDialog;

    public static KsdkInitActivity getInstance() {
        return instance;
    }

    @Override
    public int getLayoutId() {
        mctx = this;
        instance = this;
        return getResources().getIdentifier("activity_ksdk_init", "layout", CzUtils.getPackageName(mctx));
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        init();
    }

    @Override
    public void processClick(View v) {
    }

    /**
     * The request carries six fields in TreeMap key order: channelId, deviceId, deviceType,
     * gameId, nonceStr, platformCode. The sign is taken over those pairs before they are
     * URL-encoded, so moveBase64 must get the same map unchanged; a null value is left out of
     * both.
     */
    public void init() {
        progressDialog = new InitProgressDialog(mctx, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        progressDialog.show();
        KLWSDKApi api = new Retrofit.Builder().baseUrl(CzUtils.getDomainName(mctx))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(KLWSDKApi.class);
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("deviceType", "2");
        params.put("gameId", KSDKMsgUtil.getGameId(mctx));
        params.put("channelId", KSDKMsgUtil.getChlId(mctx));
        params.put("platformCode", "klwbuy");
        // A fresh dashless UUID (32 hex digits) on each call.
        params.put("nonceStr", SignUtils.getUUID());
        String data = SignUtils.moveBase64(params, SignUtils.signForInspiry(params, KSDKMsgUtil.getKey(mctx)));
        api.getInit(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetError("网络连接失败,是否重试?");
                    }

                    @Override
                    public void onNext(BaseBody baseBody) {
                        // Success needs all three checks; a 200 reply without data falls to the
                        // else branch and shows the server's message.
                        if (baseBody != null && baseBody.getCode() == 200 && baseBody.getData() != null) {
                            saveInitData(baseBody.getData());
                            progressDialog.dismiss();
                            openLogin();
                        } else {
                            showNetError(baseBody == null ? "初始化失败,是否重试?" : baseBody.getMessage());
                        }
                    }
                });
    }

    /**
     * newDevice is stored as true only for the value 1; the two QQ fields are written only when
     * hoverInfo is present and are not touched otherwise.
     */
    private void saveInitData(BaseBody.DataBean data) {
        KSDKMsgUtil.saveDeviceId(mctx, String.valueOf(data.getDeviceId()));
        KSDKMsgUtil.saveDeviceTime(mctx, data.getDeviceTime());
        KSDKMsgUtil.saveNewDevice(mctx, data.getNewDevice() == 1);
        KSDKMsgUtil.saveSuspend(mctx, data.getHoverBtnStatus());
        if (data.getHoverInfo() != null) {
            KSDKMsgUtil.saveGameQqGroup(mctx, data.getHoverInfo().getGameQqGroup());
            KSDKMsgUtil.saveServiceQq(mctx, data.getHoverInfo().getServiceQq());
        }
    }

    /** 有登录 token 时自动登录; 没有登录过的账号时为首次登录 */
    private void openLogin() {
        // A saved token goes straight to auto login. Without one, an empty saved user name sends
        // the user to the first-login screen, and any saved name to the password login screen.
        if (!KSDKMsgUtil.getToken(mctx).isEmpty()) {
            jumpActivity(KsdkAutoLoginActivity.class, true);
        } else if (KSDKMsgUtil.getUserName(mctx).isEmpty()) {
            jumpActivity(KsdkFirstLoginActivity.class, true);
        } else {
            jumpActivity(KsdkLoginActivity.class, true);
        }
    }

    /**
     * Closes the progress dialog first, so the error dialog with its quit and retry buttons is
     * left on its own.
     */
    private void showNetError(String msg) {
        progressDialog.dismiss();
        new KsdkNetMessageDialog(mctx, msg, "退出", "重试").show();
    }
}
