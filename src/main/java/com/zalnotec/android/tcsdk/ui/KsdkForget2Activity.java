/*
 * Runs the second step of password recovery: the user types a new password twice, and the code
 * sends it to the server with the token from the previous screen. A shared text watcher copies
 * both fields into `password` and `password_sure` and enables the submit button only when both are
 * non-empty. On click, the values are checked and `getRegisterStep1` sends a signed request. A
 * success response shows a dialog that closes the screen; any failure re-enables the button and
 * shows a message. The pending request is kept in `requests` and cancelled in `onDestroy`.
 */
package com.zalnotec.android.tcsdk.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import rx.subscriptions.CompositeSubscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @Description:找回密码–第二步
 */
public class KsdkForget2Activity extends SdkBaseActivity {

/**
 * Created in initData, shown when a request starts, and closed on every response path (success,
 * failure code, or error).
 */
private LoadingDialog loadingDialog;
    private RelativeLayout back,colsed;
    private Button button_register;
    private EditText editText_password,editText_password_sure;
    /**
     * password and password_sure are refreshed by the text watcher on every edit; token is read
     * once from the launching intent.
     */
    private String password,password_sure,token;

    private Retrofit retrofit;
    private KLWSDKApi klwsdkApi;
    /**
     * Holds the network subscription so onDestroy can cancel it.
     */
    private final CompositeSubscription requests = new CompositeSubscription();
    private Context mctx;

    @Override
    public int getLayoutId() {
        // mctx is assigned here, and the resource lookups in initViews and initData use it, so
        // this must run before them.
        mctx = this;
        // The layout is looked up by name at runtime in the package returned by CzUtils, so a
        // resource with this exact name must exist there.
        return getResources().getIdentifier("activity_ksdk_forget2","layout",CzUtils.getPackageName(mctx));
    }

    @Override
    public void initViews() {
        colsed = (RelativeLayout)findViewById(getResources().getIdentifier("forget2_colsed","id",CzUtils.getPackageName(mctx)));
        editText_password = (EditText) findViewById(getResources().getIdentifier("forget2_edittext_psd","id",CzUtils.getPackageName(mctx)));
        editText_password_sure = (EditText) findViewById(getResources().getIdentifier("forget2_edittext_psd_sure","id",CzUtils.getPackageName(mctx)));
        button_register = (Button) findViewById(getResources().getIdentifier("forget2_button_ok","id",CzUtils.getPackageName(mctx)));
    }

    @Override
    public void initListener() {
        colsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editText_password.addTextChangedListener(passwordTextWatcher);
        editText_password_sure.addTextChangedListener(passwordTextWatcher);
        button_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is reachable only once both fields are non-empty, because the watcher keeps
                // the button disabled until then. For example, "abc12" typed in both fields passes
                // the equality check but has length 5, so the too-short toast is shown.
                if (password.equals(password_sure)){
                    if (password.length() >= 6){
                        // The button is disabled before sending so repeated taps cannot start
                        // duplicate requests; onError and the failure branch of onNext turn it
                        // back on.
                        button_register.setEnabled(false);
                        loadingDialog.show();
                        loadingDialog.setAnimation();
                        getRegisterStep1(password, password_sure);
                    }else{
                        showToast("密码不能低于6位");
                    }
                }else{
                    showToast("密码和确认密码不一致");
                }
            }
        });
    }

    @Override
    public void initData() {
        loadingDialog = new LoadingDialog(mctx,"请稍等···");
        Intent intent = getIntent();
        // The token is sent unchanged in the request. The log line below prints only "***" or an
        // empty string, so the token value itself never reaches the log.
        token = intent.getExtras().getString("token");
        LoggerUtils.i("KLWSDK","找回密码第一步传过来的token="+(TextUtils.isEmpty(token) ? "" : "***"));
        // The button starts disabled until the watcher sees text in both fields.
        button_register.setEnabled(false);
    }

    /**
     * One watcher is attached to both fields. It reads both fields directly instead of using s, so
     * an edit in either one re-evaluates the pair.
     */
    private TextWatcher passwordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            password = editText_password.getText().toString();
            password_sure = editText_password_sure.getText().toString();
            boolean isregister = !TextUtils.isEmpty(password)&&!TextUtils.isEmpty(password_sure);
            button_register.setEnabled(isregister);
            if (isregister) {
                // Swapping the drawable gives the button its enabled or disabled look to match
                // setEnabled.
                button_register.setBackgroundDrawable(getResources().getDrawable(
                        getResources().getIdentifier("button_login","drawable",CzUtils.getPackageName(mctx))));
            }else{
                button_register.setBackgroundDrawable(getResources().getDrawable(
                        getResources().getIdentifier("button_login2","drawable",CzUtils.getPackageName(mctx))));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void processClick(View v) {

    }

    /**
     * Builds a new Retrofit client on each call, with the base URL from CzUtils.getDomainName and
     * Gson plus RxJava adapters. The response arrives through the subscriber callbacks.
     */
    public void getRegisterStep1(String psd,String enterPsd){
        retrofit = new Retrofit.Builder()
                .baseUrl(CzUtils.getDomainName(mctx))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        klwsdkApi = retrofit.create(KLWSDKApi.class);
        // TreeMap keeps the keys in sorted order, so the order handed to signing does not depend
        // on the order of the put calls.
        SortedMap<Object,Object> params = new TreeMap<>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("passwordType","login");
        params.put("gameId",KSDKMsgUtil.getGameId(mctx));
        params.put("platformCode","klwbuy");
        // A fresh nonceStr is generated for every request.
        params.put("nonceStr",SignUtils.getUUID());
        params.put("token",token);
        // Both password fields are passed through KSDKPsdMD5Utils.getMd5Value, so the typed text
        // itself is not placed in the map.
        params.put("password", KSDKPsdMD5Utils.getMd5Value(psd));
        params.put("enterPassword",KSDKPsdMD5Utils.getMd5Value(enterPsd));
        // The signature is computed over the finished map with the key from KSDKMsgUtil.getKey;
        // moveBase64 then combines the map and the signature into the single string argument of
        // the call.
        String sign = SignUtils.signForInspiry(params, KSDKMsgUtil.getKey(mctx));
        String all = SignUtils.moveBase64(params,sign);
        // The request runs on the io scheduler, and the callbacks are delivered on the main thread
        // because they touch views and dialogs.
        requests.add(klwsdkApi.getForgetSetp2(all)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        button_register.setEnabled(true);
                        loadingDialog.loaddailogClosed();
                        showToast("请求失败，请检查当前网络！");
                        LoggerUtils.i("KLWSDK","找回密码第二步onError:"+e.toString());
                    }

                    @Override
                    public void onNext(BaseBody baseBody) {
                        // Success requires a non-null body with code 200. Any other body,
                        // including null, takes the failure branch, where a null body shows a
                        // toast with a null message.
                        if (baseBody!=null&&baseBody.getCode() == 200){
                            LoggerUtils.i("KLWSDK","找回密码第二步成功");
                            loadingDialog.loaddailogClosed();
                            showSuccessDialog(KsdkForget2Activity.this);
                        }else{
                            button_register.setEnabled(true);
                            loadingDialog.loaddailogClosed();
                            String message = baseBody != null ? baseBody.getMessage() : null;
                            LoggerUtils.i("KLWSDK","找回密码第二步失败msg="+message);
                            Toast.makeText(mctx,message,Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    public void showSuccessDialog(Context context){
        // Both dialog buttons simply finish this activity.
        SuccessDialog successDialog = new SuccessDialog(context,"设置成功",true);
        successDialog.show();
        successDialog.setOnColseOnClickListener(new SuccessDialog.onColseOnClickListener() {
            @Override
            public void onColseClick() {
                finish();
            }
        });
        successDialog.setOnGoLoginOnClickListener(new SuccessDialog.onGoLoginOnClickListener() {
            @Override
            public void onGoLoginClick() {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // clear unsubscribes any request still in flight, so its callbacks do not run against a
        // destroyed activity.
        requests.clear();
        super.onDestroy();
    }
}
