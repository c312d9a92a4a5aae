/*
 * Screen for creating an account: both fields start with random 10-digit strings, and tapping OK
 * registers whatever the fields hold at that moment. Each request puts its fields in a sorted map,
 * signs and encodes them with SignUtils and the key from KSDKMsgUtil, then sends them through
 * Retrofit on an IO thread, with results observed on the main thread. A successful registration
 * reports to Delegate.dataCallbackListener and then calls sdkLogin with the same username and
 * plain password. sdkLogin stores the session, updates the local user table, notifies
 * Delegate.listener and closes the login screens. The click handler creates loadingDialog and
 * disables the button; the response callbacks close the dialog and, on most failure paths, enable
 * the button again.
 */
package com.zalnotec.android.tcsdk.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.zalnotec.android.sqlite.SQLUserManager;
import com.zalnotec.android.sqlite.User;
import com.zalnotec.android.tcsdk.base.SdkBaseActivity;
import com.zalnotec.android.tcsdk.call.Delegate;
import com.zalnotec.android.tcsdk.config.SDKStatusCode;
import com.zalnotec.android.tcsdk.floatingview.FloatingView;
import com.zalnotec.android.tcsdk.net.KLWSDKApi;
import com.zalnotec.android.tcsdk.obj.BaseBody;
import com.zalnotec.android.tcsdk.obj.GuestRegister;
import com.zalnotec.android.tcsdk.obj.LoginSuccessBody;
import com.zalnotec.android.tcsdk.tools.ActivityUtils;
import com.zalnotec.android.tcsdk.tools.KSDKMsgUtil;
import com.zalnotec.android.tcsdk.tools.KSDKPsdMD5Utils;
import com.zalnotec.android.tcsdk.tools.LoggerUtils;
import com.zalnotec.android.tcsdk.tools.SignUtils;
import com.zalnotec.android.tcsdk.ui.dialog.LoadingDialog;
import com.zalnotec.android.tcsdk.ui.view.UserMsgSaveLinearLayout;
import com.zalnotec.android.tcsdk.utils.CzUtils;
import com.zalnotec.android.tcsdk.utils.ImgUtils;

import java.security.SecureRandom;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class KsdkFreeRegisterActivity extends SdkBaseActivity {
    private RelativeLayout relativeLayout;
    private EditText edittext_Username;
    private EditText editText_psd;
    private Button button;
    private RelativeLayout colsed;
    private RelativeLayout back;
    /**
     * Latest username text, refreshed by the text watcher on every edit to either field.
     */
    private String username;
    /**
     * Latest password text, refreshed together with username by the text watcher.
     */
    private String userpassword;
    private Retrofit retrofit;
    /**
     * Retrofit service proxy; created in initData and created again on every getUserReg call.
     */
    private KLWSDKApi czysdkApi;
    /**
     * Assigned in getLayoutId; initData and the request methods read it, so they rely on
     * getLayoutId having run first.
     */
    private Context mctx;
    /**
     * A new dialog is created on each OK tap; the network callbacks close it through
     * loaddailogClosed.
     */
    private LoadingDialog loadingDialog;
    private UserMsgSaveLinearLayout usermsglayout;


    @Override
    public int getLayoutId() {
        mctx = this;
        // The layout is found by name at runtime through the package name from CzUtils, not
        // through a compiled R constant; getIdentifier returns 0 when no resource has that name.
        return getResources().getIdentifier("activity_ksdk_free_register", "layout", CzUtils.getPackageName(mctx));
    }

    @Override
    public void initViews() {
        // Every view is looked up by resource name the same way, so a missing name makes
        // findViewById return null for that field.
        relativeLayout = (RelativeLayout) findViewById(getResources().getIdentifier("free_reg_relativeLayout", "id", CzUtils.getPackageName(this)));
        edittext_Username = (EditText) findViewById(getResources().getIdentifier("free_reg_edittext_Username", "id", CzUtils.getPackageName(this)));
        editText_psd = (EditText) findViewById(getResources().getIdentifier("free_reg_edittext_Userpsd", "id", CzUtils.getPackageName(this)));
        button = (Button) findViewById(getResources().getIdentifier("free_reg_OK", "id", CzUtils.getPackageName(this)));
        colsed = (RelativeLayout) findViewById(getResources().getIdentifier("free_reg_colsed", "id", CzUtils.getPackageName(this)));
        back = (RelativeLayout) findViewById(getResources().getIdentifier("free_reg_back", "id", CzUtils.getPackageName(this)));


    }

    @Override
    public void initListener() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button stops a second tap from starting a parallel registration;
                // the error paths or the text watcher enable it again.
                button.setEnabled(false);
                loadingDialog = new LoadingDialog(mctx, "登录中···");
                loadingDialog.show();
                loadingDialog.setAnimation();
                // The fields are read at click time, so if the user edits the pre-filled random
                // values, the edited values are what get registered.
                getUserReg(edittext_Username.getText().toString(),editText_psd.getText().toString());
            }
        });

        colsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // One watcher is shared by both fields, so the button state always reflects both of them
        // together.
        edittext_Username.addTextChangedListener(userNameAnduserPsdTextWatcher);
        editText_psd.addTextChangedListener(userNameAnduserPsdTextWatcher);
    }


    @Override
    public void initData() {
        // The button starts disabled; if the watchers are already attached, the two setText calls
        // below fire them and enable it again, because both values are non-empty.
        button.setEnabled(false);
        // Gson converts JSON responses into the body classes, and the RxJava adapter makes the
        // KLWSDKApi methods return Observables.
        retrofit = new Retrofit.Builder()
                .baseUrl(CzUtils.getDomainName(mctx))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        czysdkApi = retrofit.create(KLWSDKApi.class);
        // Both the name and the password are pre-filled with independent 10-digit random strings.
        edittext_Username.setText(getStrRand());
        editText_psd.setText(getStrRand());
    }

    @Override
    public void processClick(View v) {

    }

    //生成随机字符串
    private String getStrRand() {
        // Each of the 10 iterations appends one digit from 0 to 9, so the result is always 10
        // characters long and keeps leading zeros, for example "0471938265".
        String getStrRand = "";
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 10; i++) {
            getStrRand += (String.valueOf(random.nextInt(10)));
        }
        return getStrRand;
    }

    private void getGUTST_REG() {
        // TreeMap keeps the keys sorted, so the signature is always computed over the parameters
        // in the same key order.
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        parameters.put("deviceType", "2");
        parameters.put("gameId", KSDKMsgUtil.getGameId(mctx));
        parameters.put("channelId", KSDKMsgUtil.getChlId(mctx));
        parameters.put("platformCode", "klwbuy");
        // A fresh UUID nonce makes each request's signed payload different even when all other
        // fields repeat.
        parameters.put("nonceStr", SignUtils.getUUID());

        // The signature is computed from the parameters and the key from KSDKMsgUtil, then
        // moveBase64 combines the parameters and the signature into the single string the API call
        // takes.
        String guestReg = SignUtils.moveBase64(parameters, SignUtils.signForInspiry(parameters, KSDKMsgUtil.getKey(mctx)));

        LoggerUtils.e("guestReg", guestReg);

        // The request runs on the IO scheduler, and its callbacks are delivered on the main thread
        // so they can update views and dialogs.
        czysdkApi.getGUTST_REG(guestReg)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GuestRegister>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures end here: the error is logged, a toast is
                        // shown and the dialog is closed.
                        LoggerUtils.i("KLWSDK", "游客注册失败" + e.toString());
                        showToast("游客注册失败");
                        loadingDialog.loaddailogClosed();
                    }

                    @Override
                    public void onNext(GuestRegister guestRegister) {
                        // Only a non-null body with code 200 counts as success; any other code
                        // falls to the else branch.
                        if (guestRegister != null && guestRegister.getCode() == 200) {
                            // The server-issued credentials replace the field contents and are
                            // saved as the current user and login state before the snapshot is
                            // taken.
                            edittext_Username.setText(guestRegister.getData().getUsername());
                            editText_psd.setText(guestRegister.getData().getPassword());
                            KSDKMsgUtil.saveUserName(mctx, guestRegister.getData().getUsername());
                            KSDKMsgUtil.savePassword(mctx, guestRegister.getData().getPassword());
                            KSDKMsgUtil.saveLoginState(mctx, "userlogin");
                            loadingDialog.loaddailogClosed();

                            // A picture of the issued credentials is saved to the gallery through
                            // addUserMsgView.
                            addUserMsgView(guestRegister.getData().getUsername(), guestRegister.getData().getPassword());

                            // An adsSyncStatus of exactly 1 sends true as the first argument to
                            // onRegisterSuccess; any other value sends false.
                            if (guestRegister.getData().getAdsSyncStatus() == 1) {
                                Delegate.dataCallbackListener.onRegisterSuccess(true, "guest", "注册成功");
                            } else {
                                Delegate.dataCallbackListener.onRegisterSuccess(false, "guest", "注册成功");
                            }
                        } else {
                            if (guestRegister != null) {
                                // The server's message is shown as a toast and the dialog is
                                // closed.
                                showToast(guestRegister.getMessage());
                                loadingDialog.loaddailogClosed();
                            }
                        }
                    }
                });

    }

    /**
     * Takes the plain password: only the request carries its MD5 hash, while savePassword and
     * SQLUserManager receive the value exactly as given.
     */
    public void sdkLogin(String username, final String password) {
        //构造参数体
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        parameters.put("gameId", KSDKMsgUtil.getGameId(mctx));
        parameters.put("channelId", KSDKMsgUtil.getChlId(mctx));
        parameters.put("platformCode", "klwbuy");
        parameters.put("nonceStr", SignUtils.getUUID());
        parameters.put("username", username);
        // The password goes out as an MD5 value from KSDKPsdMD5Utils rather than as the typed
        // text.
        parameters.put("password", KSDKPsdMD5Utils.getMd5Value(password));

        //生成加密签名和base64格式的请求流水
        //进行登录
        final String loginFlowNum = SignUtils.moveBase64(parameters, SignUtils.signForInspiry(parameters, KSDKMsgUtil.getKey(mctx)));

        czysdkApi.getLogin(loginFlowNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LoginSuccessBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("登录异常，请检查当前网络！");
                        loadingDialog.loaddailogClosed();
                        // Enabling the button after a network error lets the user try again
                        // without editing the fields.
                        button.setEnabled(true);
                    }

                    @Override
                    public void onNext(LoginSuccessBody loginSuccessBody) {

                        if (loginSuccessBody != null && loginSuccessBody.getCode() == 200) {
                            // The login state, credentials, user id, token, mobile, real-name data
                            // and gift status are all written before the game is notified.
                            KSDKMsgUtil.saveLoginState(mctx, "userlogin");
                            KSDKMsgUtil.saveUserName(mctx, username);
                            KSDKMsgUtil.savePassword(mctx, password);
                            KSDKMsgUtil.saveUserId(mctx, loginSuccessBody.getData().getUserId());
                            KSDKMsgUtil.saveToken(mctx, loginSuccessBody.getData().getToken());
                            KSDKMsgUtil.saveMobile(mctx, loginSuccessBody.getData().getMobile());
                            KSDKMsgUtil.saveRealname(mctx, loginSuccessBody.getData().getAuthInfo().getRealname());
                            KSDKMsgUtil.saveIdno(mctx, loginSuccessBody.getData().getAuthInfo().getIdno());
                            KSDKMsgUtil.saveGiftStatus(mctx, loginSuccessBody.getData().getGift());
                            // If rows already exist for this username they are removed and one row
                            // is added with the current password; if none exist a single row is
                            // added.
                            List<User> userList = new SQLUserManager(mctx).getUsers(username);
                            if (userList.size() == 0) {
                                new SQLUserManager(mctx).addUser(username, password);
                            } else {
                                new SQLUserManager(mctx).removeUser(username);
                                new SQLUserManager(mctx).addUser(username, password);
                            }
                            //向游戏方反馈登录结果
                            loadingDialog.loaddailogClosed();
                            // Passes the login status code, user id, token, auth flag and server
                            // message to the game's callback.
                            Delegate.listener.callback(SDKStatusCode.KSDK_LOGIN_SUCCESS, loginSuccessBody.getData().getUserId()
                                    , loginSuccessBody.getData().getToken(), loginSuccessBody.getData().getIsAuth(), loginSuccessBody.getMessage());
                            //查询当前记录是否打开过通知栏
                            if (KSDKMsgUtil.getNotice(mctx) == 0) {
                                //打开过
                                if (KSDKMsgUtil.getSuspend(mctx) == 1) {
                                    // The floating view is added only when getNotice is 0 and
                                    // getSuspend is 1.
                                    FloatingView.get().add();
                                }
                                // Both login activities are closed through ActivityUtils before
                                // this screen finishes, so none of the login flow screens remain.
                                ActivityUtils.getInstance().finish(KsdkFirstLoginActivity.class);
                                ActivityUtils.getInstance().finish(KsdkLoginActivity.class);
                                finish();
                            } else {
                                //未打开过
                                ActivityUtils.getInstance().finish(KsdkFirstLoginActivity.class);
                                ActivityUtils.getInstance().finish(KsdkLoginActivity.class);
                                // When getNotice is not 0, the login screens are closed and
                                // KsdkUpEventsActivity is opened instead of finishing here
                                // directly.
                                jumpActivity(KsdkUpEventsActivity.class, true);
                            }

                        } else {
                            if (loginSuccessBody != null) {
                                // A non-200 login shows the server message, closes the dialog and
                                // enables the button again.
                                showToast(loginSuccessBody.getMessage());
                                loadingDialog.loaddailogClosed();
                                button.setEnabled(true);
                            }
                        }

                    }
                });

    }

    /**
     * Creates a new Retrofit client on each call, then sends username, MD5 password and device,
     * game and channel ids; on success it passes the same plain password to sdkLogin, so the
     * dialog stays open until the login finishes.
     */
    public void getUserReg(String username, String password) {

        retrofit = new Retrofit.Builder()
                .baseUrl(CzUtils.getDomainName(mctx))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        czysdkApi = retrofit.create(KLWSDKApi.class);
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("username", username);
        parameters.put("password", KSDKPsdMD5Utils.getMd5Value(password));
        parameters.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        parameters.put("deviceType", "2");
        parameters.put("gameId", KSDKMsgUtil.getGameId(mctx));
        parameters.put("channelId", KSDKMsgUtil.getChlId(mctx));
        parameters.put("platformCode", "klwbuy");
        parameters.put("nonceStr", SignUtils.getUUID());

        // Built the same way as in sdkLogin: sorted map, signature from the stored key, then one
        // encoded request string.
        String guestReg = SignUtils.moveBase64(parameters, SignUtils.signForInspiry(parameters, KSDKMsgUtil.getKey(mctx)));

        czysdkApi.getUserReg(guestReg)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBody>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggerUtils.i("KLWSDK", "游客注册失败" + e.toString());
                        // On failure the dialog is closed and the button is enabled again; the
                        // error is only logged.
                        loadingDialog.loaddailogClosed();
                        button.setEnabled(true);
                    }

                    @Override
                    public void onNext(BaseBody guestRegister) {
                        if (guestRegister != null && guestRegister.getCode() == 200) {
                            LoggerUtils.e("KlwSDKRegister",guestRegister.toString());
                            // adsSyncStatus 1 is reported as true and any other value as false, as
                            // in the guest path.
                            if (guestRegister.getData().getAdsSyncStatus() == 1) {
                                Delegate.dataCallbackListener.onRegisterSuccess(true, "guest", "注册成功");
                            } else {
                                Delegate.dataCallbackListener.onRegisterSuccess(false, "guest", "注册成功");
                            }
                            // Registration only creates the account; this call logs in with the
                            // credentials just registered.
                            sdkLogin(username, password);

                        } else {
                            // A non-200 body closes the dialog, shows the server message and
                            // enables the button again.
                            loadingDialog.loaddailogClosed();
                            showToast(guestRegister.getMessage());
                            button.setEnabled(true);
                        }
                    }
                });

    }


    /**
     * Shared by both fields; the OK button is enabled only while both fields contain text.
     */
    private TextWatcher userNameAnduserPsdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both fields are read again instead of using s, because the change may have come from
            // either field.
            username = edittext_Username.getText().toString();
            userpassword = editText_psd.getText().toString();

            boolean Sign1 = !TextUtils.isEmpty(username);
            boolean Sign2 = !TextUtils.isEmpty(userpassword);

            // For example, username "abc" with an empty password gives Sign2 false, so Sign3 is
            // false and the button is disabled.
            boolean Sign3 = Sign1 && Sign2;
            if (Sign3) {
                button.setEnabled(true);
            } else {
                button.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    /**
     * Adds an invisible credential view centered in relativeLayout, renders that view to a bitmap
     * and saves the bitmap to the gallery; each call adds another such view.
     */
    public void addUserMsgView(String user, String pwd) {
        RelativeLayout.LayoutParams usermssLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT centers the view with wrap-content size inside relativeLayout.
        usermssLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        usermsglayout = new UserMsgSaveLinearLayout(this);
        //写入用户名和密码
        usermsglayout.saveTextUserPwd(user, pwd);
        //将布局设为不可见
        usermsglayout.setVisibility(View.INVISIBLE);
        // The view is invisible but is added to the layout before getViewBitmap renders it.
        relativeLayout.addView(usermsglayout, usermssLayoutParams);

        //将账号信息截图保存到相册
        ImgUtils.saveImageToGallery(this, ImgUtils.getViewBitmap(usermsglayout));
    }


}
