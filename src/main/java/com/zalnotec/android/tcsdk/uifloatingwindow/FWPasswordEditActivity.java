/*
 * Runs the last step of the password change: two fields collect the new password and its
 * confirmation, and submitting sends it with the token that FWPasswordChange1Activity passed in
 * the Intent. A shared TextWatcher keeps the button enabled only while both fields hold text, and
 * it copies their contents into new_psd and suer_psd for the click handler. The click checks that
 * the two match, shows a loading dialog and calls psdEdit, which signs and posts the request. On a
 * 200 reply a success dialog appears, and closing it finishes the activity.
 */
package com.zalnotec.android.tcsdk.uifloatingwindow;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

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
 * 修改密码最后一步
 */

public class FWPasswordEditActivity extends SdkBaseActivity {

    private Context mctx;
    private RelativeLayout back;
    private EditText editText_new_password;
    private EditText editText_new_password_sure;
    private Button button;
    /**
     * Filled in initData from the Intent extra named "token"; the empty default only holds until
     * then.
     */
    private String token = "";
    private KLWSDKApi czysdkApi;
    private Retrofit retrofit;
    private String userId;
    private LoadingDialog loadingDialog;
    private SuccessDialog successDialog;
    /**
     * Together with suer_psd, a copy of the field text that textWatcher refreshes on every edit
     * and the click handler compares.
     */
    private String new_psd = "";
    private String suer_psd = "";
    @Override
    public int getLayoutId() {
        mctx = this;
        return getResources().getIdentifier("activity_floating_window_password_edit", "layout", CzUtils.getPackageName(mctx));
    }

    @Override
    public void initViews() {
        back = (RelativeLayout) findViewById(getResources().getIdentifier("fw_password_edit_back", "id", CzUtils.getPackageName(mctx)));
        editText_new_password = (EditText) findViewById(getResources().getIdentifier("fw_password_edit_new1", "id", CzUtils.getPackageName(mctx)));
        editText_new_password_sure = (EditText) findViewById(getResources().getIdentifier("fw_password_edit_new2", "id", CzUtils.getPackageName(mctx)));
        button = (Button) findViewById(getResources().getIdentifier("fw_password_edit_button", "id", CzUtils.getPackageName(mctx)));
        // Stays disabled until textWatcher sees text in both fields.
        button.setEnabled(false);
        loadingDialog = new LoadingDialog(mctx, "加载中···");
        // Shown after a successful change; its close listener in initListener dismisses it and
        // finishes the activity.
        successDialog = new SuccessDialog(mctx, "修改成功", false);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the copied texts exactly, so "abc" against "abc " counts as a mismatch:
                // only the toast appears and nothing is sent.
                if (new_psd.equals(suer_psd)){
                    loadingDialog.show();
                    loadingDialog.setAnimation();
                    // The user id is read again from KSDKMsgUtil here, not from the userId field.
                    psdEdit(KSDKMsgUtil.getUserId(mctx),token,new_psd);
                }else{
                    showToast("密码与确认密码不一致！");
                }
            }
        });
        successDialog.setOnColseOnClickListener(new SuccessDialog.onColseOnClickListener() {
            @Override
            public void onColseClick() {
                successDialog.dismiss();
                finish();
            }
        });
        // One watcher serves both fields; it re-reads both on every change, so it does not matter
        // which field fired.
        editText_new_password.addTextChangedListener(textWatcher);
        editText_new_password_sure.addTextChangedListener(textWatcher);
    }


    /**
     * Built as a field initializer, so it already exists when initListener attaches it to the two
     * fields.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            new_psd = editText_new_password.getText().toString();
            suer_psd = editText_new_password_sure.getText().toString();
            // For example, "abc" in the first field and an empty second field give next = false,
            // so the button stays disabled with the button_login2 background.
            boolean next = !TextUtils.isEmpty(new_psd) && !TextUtils.isEmpty(suer_psd);
            button.setEnabled(next);
            if (next) {
                button.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("button_login", "drawable", CzUtils.getPackageName(mctx))));
            } else {
                button.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("button_login2", "drawable", CzUtils.getPackageName(mctx))));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void initData() {
        Intent intent = this.getIntent();
        // Expects the starting Intent to carry extras holding "token", which mobileChange in
        // FWPasswordChange1Activity puts into the bundle it passes to jumpActivity.
        token = intent.getExtras().getString("token");
        retrofit = new Retrofit.Builder()
                .baseUrl(CzUtils.getDomainName(mctx))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        czysdkApi = retrofit.create(KLWSDKApi.class);
    }

    @Override
    public void processClick(View v) {

    }

    private void psdEdit(String userId,String token,String psd) {
        // The TreeMap gives signForInspiry the sorted key order deviceId, gameId, nonceStr,
        // password, platformCode, token, userId.
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("gameId", KSDKMsgUtil.getGameId(mctx));
        params.put("platformCode", "klwbuy");
        params.put("nonceStr", SignUtils.getUUID());
        params.put("userId", userId);
        params.put("token", token);
        // The server gets the output of KSDKPsdMD5Utils.getMd5Value rather than the typed text,
        // and that same value is what gets signed.
        params.put("password",  KSDKPsdMD5Utils.getMd5Value(psd));
        String sign = SignUtils.signForInspiry(params, KSDKMsgUtil.getKey(mctx));
        String data = SignUtils.moveBase64(params, sign);
        LoggerUtils.e("sdkgetSubList",userId);
        czysdkApi.getPsdEdit(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the button is enabled again and the dialog closed, so the user
                        // can retry after the toast.
                        button.setEnabled(true);
                        loadingDialog.loaddailogClosed();
                        showToast("修改密码失败，请检查当前网络");
                    }

                    @Override
                    public void onNext(BaseBody baseBody) {
                        // Only code 200 counts as success; a non-null reply with another code
                        // shows the server's message instead.
                        if (baseBody != null && baseBody.getCode() == 200) {
                            button.setEnabled(true);
                            loadingDialog.loaddailogClosed();
                            // Closing this dialog is what finishes the activity, through the
                            // listener set in initListener.
                            successDialog.show();
                        }else if (baseBody!=null){
                            button.setEnabled(true);
                            loadingDialog.loaddailogClosed();
                            showToast(baseBody.getMessage());
                        }
                    }
                });
    }

}
