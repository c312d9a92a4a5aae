/*
 * Second registration screen: the user types a password twice, and the register button is enabled
 * once both fields are non-empty. On click it checks that the two match and are at least six
 * characters, then sends a signed request that carries the token handed over by the previous
 * screen. The text watcher fills the shared password fields and the click handler reads them. A
 * reply with code 200 notifies Delegate.dataCallbackListener and shows a success dialog whose
 * buttons close the screen. Any other outcome re-enables the button and shows a message.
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
import com.zalnotec.android.tcsdk.call.Delegate;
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

public class KsdkRegister2Activity  extends SdkBaseActivity{
    private Context mctx;
    private RelativeLayout back,colsed;
    private EditText editText_password,editText_password_sure;
    private Button button_register;
    /**
     * Registration token read from the "token" intent extra in initData and sent unchanged as the
     * "token" request parameter.
     */
    private String token;
    private Retrofit retrofit;
    private KLWSDKApi klwsdkApi;
    /**
     * Latest text of the two fields, written by the watcher. Both are null until the watcher first
     * runs, which is why the button starts disabled.
     */
    private String  password,password_sure;
    private LoadingDialog loadingDialog;

    @Override
    public int getLayoutId() {
        // mctx is first assigned here, and every later resource lookup uses it, so this must run
        // before initViews and initData.
        mctx = this;
        // Resources are resolved by name at runtime against CzUtils.getPackageName. getIdentifier
        // returns 0 when the name is not found.
        return getResources().getIdentifier("activity_ksdk_sdkregister2", "layout", CzUtils.getPackageName(mctx));
    }

    @Override
    public void initViews() {
        back = findViewById(getResources().getIdentifier("reg2_back", "id", CzUtils.getPackageName(mctx)));
        colsed = findViewById(getResources().getIdentifier("reg2_colsed", "id", CzUtils.getPackageName(mctx)));
        editText_password = findViewById(getResources().getIdentifier("reg2_edittext_password", "id", CzUtils.getPackageName(mctx)));
        editText_password_sure = findViewById(getResources().getIdentifier("reg2_edittext_password_sure", "id", CzUtils.getPackageName(mctx)));
        button_register = findViewById(getResources().getIdentifier("reg2_button_register", "id", CzUtils.getPackageName(mctx)));

    }

    @Override
    public void initListener() {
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

        editText_password.addTextChangedListener(passwordTextWatcher);
        editText_password_sure.addTextChangedListener(passwordTextWatcher);

        button_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button can only be tapped after the watcher enabled it, so both strings are
                // non-null and non-empty here. Equality is checked before length, so "abc"/"abd"
                // shows the mismatch message and not the length one.
                if(password.equals(password_sure)){
                    if(password.length()>=6) {
                        // Disabling the button stops repeat taps from sending a second request
                        // while one is in flight. Each failure path in the subscriber re-enables
                        // it.
                        button_register.setEnabled(false);
                        loadingDialog.show();
                        loadingDialog.setAnimation();
                        getRegisterStep1(password,password_sure);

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

        // The dialog is created here, before the button can be enabled, so the click handler can
        // always call show() on it.
        loadingDialog=new LoadingDialog(mctx,"注册中···");
        Intent intent=getIntent();
        // getExtras() is dereferenced directly, so the intent must carry extras. If "token" is
        // absent, token is null and is put into the request as null.
        token=intent.getExtras().getString("token");
        // Only whether a token exists is logged, never its value.
        LoggerUtils.i("KLWSDK","注册第一步传过来的token="+(token!=null?"***":null));
        button_register.setEnabled( false);
    }


    private TextWatcher passwordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The same watcher is attached to both fields, so any edit in either field re-reads
            // both values.
            password = editText_password.getText().toString();
            password_sure = editText_password_sure.getText().toString();
            boolean isregister;
            if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(password_sure)) {
                isregister = true;
            } else {
                isregister = false;
            }
            button_register.setEnabled(isregister);
            // The background drawable follows the enabled state: "button_login" when enabled,
            // "button_login2" when disabled.
            if (isregister) {
                button_register.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("button_login", "drawable", CzUtils.getPackageName(mctx))));
            } else {
                button_register.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("button_login2", "drawable", CzUtils.getPackageName(mctx))));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Override
    public void processClick(View v) {

    }

    /*
     *  注册第二步：提交密码及 token 完成注册
     * */
    public void getRegisterStep1(String psd,String enterPsd){
        // A new Retrofit client is built on each call, with its base URL taken from
        // CzUtils.getDomainName.
        retrofit = new Retrofit.Builder().baseUrl(CzUtils.getDomainName(mctx)).addConverterFactory(GsonConverterFactory.create(new Gson())).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
        klwsdkApi = retrofit.create(KLWSDKApi.class);
        // The TreeMap keeps keys in sorted order, so signing and encoding see the same key order
        // whatever the order of the put calls.
        SortedMap<Object,Object> params = new TreeMap<Object,Object>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("deviceType", 2);
        params.put("gameId", KSDKMsgUtil.getGameId(mctx));
        params.put("channelId", KSDKMsgUtil.getChlId(mctx));
        params.put("platformCode", "klwbuy");
        // Each request gets a fresh nonceStr from SignUtils.getUUID.
        params.put("nonceStr", SignUtils.getUUID());
        params.put("token",token);
        // Both raw passwords go through KSDKPsdMD5Utils.getMd5Value, and only the results are
        // placed in the map.
        params.put("password", KSDKPsdMD5Utils.getMd5Value(psd));
        params.put("enterPassword", KSDKPsdMD5Utils.getMd5Value(enterPsd));
        // The signature is computed over all parameters with KSDKMsgUtil.getKey. moveBase64 then
        // combines the parameters and signature into the single string passed to getReisterSetp2.
        String sign = SignUtils.signForInspiry(params,KSDKMsgUtil.getKey(mctx));
        String Params = SignUtils.moveBase64(params, sign);
        // The request runs on the io scheduler and the callbacks on the main thread, so the
        // subscriber can touch views and show toasts.
        klwsdkApi.getReisterSetp2(Params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On a network or parsing failure the button is re-enabled, the loading dialog is
                // closed, and a toast asks the user to check the network.
                button_register.setEnabled( true);
                loadingDialog.loaddailogClosed();
                showToast("注册失败，请检查当前网络！");
                LoggerUtils.i("KLWSDK","注册第二步onError:"+e.toString());
            }

            @Override
            public void onNext(BaseBody baseBody) {
                // Only a non-null body with code 200 counts as success. A null body or any other
                // code goes to the else branch.
                if(baseBody!=null&&baseBody.getCode()==200){
                    LoggerUtils.i("KLWSDK","注册第二步成功");
                    loadingDialog.loaddailogClosed();
                    LoggerUtils.e("KlwSDKRegister",  baseBody.toString());
                    // getData() is dereferenced without a check on success. An adsSyncStatus of 1
                    // reports true, any other value reports false, and both report "mobile".
                    // Delegate.dataCallbackListener must already be set.
                    if(baseBody.getData().getAdsSyncStatus()==1){
                        Delegate.dataCallbackListener.onRegisterSuccess(true,"mobile","注册成功");
                    }else {
                        Delegate.dataCallbackListener.onRegisterSuccess(false,"mobile","注册成功");
                    }


                    // On success the button stays disabled, so the only way on is through the
                    // dialog.
                    showSuccessDialog(KsdkRegister2Activity.this);
                }else{
                    button_register.setEnabled( true);
                    loadingDialog.loaddailogClosed();
                    // With a null body there is no server message, so the toast text is null.
                    String message = baseBody != null ? baseBody.getMessage() : null;
                    LoggerUtils.i("KLWSDK","注册第二步失败msg="+message);
                    Toast.makeText(mctx,message,Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /*
     * 注册成功提示框
     * */
    public void showSuccessDialog(Context context){
        SuccessDialog successDialog=new SuccessDialog(context,"注册成功",true);
        // Both the close callback and the go-login callback just finish this activity.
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
        successDialog.show();
    }

}
