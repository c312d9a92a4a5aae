/*
 * Runs the quick-play flow. When the screen loads it registers a guest account, fills the username
 * and password fields with the returned credentials and stores them. It then renders them into a
 * hidden view that is saved to the gallery as an image, and reports the registration through
 * Delegate.dataCallbackListener. Pressing OK logs in with whatever the two fields hold, persists
 * the returned profile and token, records the account in the local SQLite user list, and reports
 * through Delegate.listener before closing or moving on. Both requests share the Retrofit API
 * built in initData and the one loadingDialog field.
 */
package com.zalnotec.android.tcsdk.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 开始快速试玩界面
 */

public class KsdkFastGameActivity extends SdkBaseActivity {
    private Button button;//登录按钮
    private RelativeLayout colsed;//关闭按钮
    private EditText edittext_Username, editText_psd;//用户名，密码
    private Retrofit retrofit;
    private KLWSDKApi klwsdkApi;
    private LoadingDialog loadingDialog;
    private RelativeLayout relativeLayout;
    private UserMsgSaveLinearLayout usermsglayout;
    /**
     * Set in getLayoutId, so initViews and every later step that resolves resources with it need
     * getLayoutId to have run first.
     */
    private Context mctx;

    @Override
    public int getLayoutId() {
        mctx = this;
        // Resolved by name at runtime against the host package rather than through a generated R
        // constant; an unknown name yields 0.
        return getResources().getIdentifier("activity_ksdk_fast_game", "layout", CzUtils.getPackageName(mctx));
    }

    @Override
    public void initViews() {
        // initData shows this dialog while guest registration runs; a login click replaces it with
        // a new one.
        loadingDialog = new LoadingDialog(mctx, "注册中···");
        // This container is where addUserMsgView later appends the credential view.
        relativeLayout = (RelativeLayout) findViewById(getResources().getIdentifier(
                "fast_login_relativeLayout", "id", CzUtils.getPackageName(this)));
        edittext_Username = (EditText) findViewById(getResources().getIdentifier(
                "fast_login_edittext_Username", "id", CzUtils.getPackageName(this)));
        editText_psd = (EditText) findViewById(getResources().getIdentifier(
                "fast_login_edittext_Userpsd", "id", CzUtils.getPackageName(this)));
        button = (Button) findViewById(getResources().getIdentifier(
                "fast_login_OK", "id", CzUtils.getPackageName(this)));
        colsed = (RelativeLayout) findViewById(getResources().getIdentifier(
                "fast_login_colsed", "id", CzUtils.getPackageName(this)));
    }

    @Override
    public void initListener() {
        colsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwriting the field means the request callbacks close whichever dialog is
                // current when they fire.
                loadingDialog = new LoadingDialog(mctx,
                        "登录中···");
                loadingDialog.show();
                loadingDialog.setAnimation();
                // Sends the fields as they stand, which after a successful guest registration hold
                // the generated credentials unless the user edited them.
                sdkLogin(edittext_Username.getText().toString(), editText_psd.getText().toString());
            }
        });
    }

    @Override
    public void initData() {
        // Needs initViews to have created loadingDialog; it stays open until a registration
        // callback closes it.
        loadingDialog.show();
        loadingDialog.setAnimation();
        // Gson parses responses and the RxJava adapter makes each API call return an Observable.
        retrofit = new Retrofit.Builder().baseUrl(CzUtils.getDomainName(mctx)).addConverterFactory(GsonConverterFactory.create(new Gson())).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
        klwsdkApi = retrofit.create(KLWSDKApi.class);
        // Registration starts only after klwsdkApi exists, since getGUTST_REG calls through it.
        getGUTST_REG();
    }

    @Override
    public void processClick(View v) {

    }

    /**
     * 调接口游客注册
     */
    private void getGUTST_REG() {
        // The TreeMap keeps keys in natural order, so the signing input is channelId, deviceId,
        // deviceType, gameId, nonceStr, platformCode whatever order they are put in.
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));//设备ID
        params.put("deviceType", "2");//设备类型
        params.put("gameId", KSDKMsgUtil.getGameId(mctx));//游戏ID
        params.put("channelId", KSDKMsgUtil.getChlId(mctx));//渠道ID
        params.put("platformCode", "klwbuy");//平台编码
        // A new UUID per request makes each signed payload differ even when every other field is
        // the same.
        params.put("nonceStr", SignUtils.getUUID());
        // The sorted params and the app key go to signForInspiry; its result and the params go to
        // moveBase64, and that one string is the whole request argument.
        String signature = SignUtils.moveBase64(params, SignUtils.signForInspiry(params, KSDKMsgUtil.getKey(mctx)));
        LoggerUtils.e("guestReg", signature);
        // The call runs on the IO scheduler and the callbacks on the main thread, so they can
        // touch the fields and dialog directly.
        klwsdkApi.getGUTST_REG(signature).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<GuestRegister>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LoggerUtils.i("KLWSDK", "游客注册失败" + e.toString());
                showToast("游客注册失败");
                loadingDialog.loaddailogClosed();
            }

            @Override
            public void onNext(GuestRegister guestRegister) {
                LoggerUtils.i("KlwSDKRegister", String.valueOf(guestRegister));
                // Only code 200 counts as success; any other code shows the server's message
                // instead.
                if (guestRegister != null && guestRegister.getCode() == 200) {
                    edittext_Username.setText(guestRegister.getData().getUsername());
                    editText_psd.setText(guestRegister.getData().getPassword());
                    KSDKMsgUtil.saveUserName(mctx, guestRegister.getData().getUsername());//用户名
                    KSDKMsgUtil.savePassword(mctx, guestRegister.getData().getPassword());//密码
                    KSDKMsgUtil.saveLoginState(mctx, "userlogin");
                    loadingDialog.loaddailogClosed();
                    addUserMsgView(guestRegister.getData().getUsername(), guestRegister.getData().getPassword());
                    // adsSyncStatus 1 reports true as the first argument; any other value, such as
                    // 0, reports false, with the same "guest" type and message either way.
                    if (guestRegister.getData().getAdsSyncStatus() == 1) {
                        Delegate.dataCallbackListener.onRegisterSuccess(true, "guest", "注册成功");
                    } else {
                        Delegate.dataCallbackListener.onRegisterSuccess(false, "guest", "注册成功");
                    }
                } else if (guestRegister != null) {
                    showToast(guestRegister.getMessage());
                    loadingDialog.loaddailogClosed();
                }
            }
        });
    }

    /**
     * 调接口，登录
     *
     * @param username 用户名
     * @param password 密码
     */
    public void sdkLogin(final String username, final String password) {
        // Uses the same sorted signing scheme as guest registration, without deviceType and with
        // username and password added; key order becomes channelId, deviceId, gameId, nonceStr,
        // password, platformCode, username.
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("gameId", KSDKMsgUtil.getGameId(mctx));//游戏ID
        params.put("channelId", KSDKMsgUtil.getChlId(mctx));//渠道ID
        params.put("platformCode", "klwbuy");//平台编码
        params.put("nonceStr", SignUtils.getUUID());
        params.put("username", username);
        // Only the MD5 digest goes into the request; the plain password is what gets saved locally
        // on success.
        params.put("password", KSDKPsdMD5Utils.getMd5Value(password));
        String signature = SignUtils.moveBase64(params, SignUtils.signForInspiry(params, KSDKMsgUtil.getKey(mctx)));
        klwsdkApi.getLogin(signature).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginSuccessBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Any transport or parsing failure is shown as a network problem.
                showToast("登录异常，请检查当前网络！");
                loadingDialog.loaddailogClosed();
            }

            @Override
            public void onNext(LoginSuccessBody loginSuccessBody) {
                if (loginSuccessBody != null && loginSuccessBody.getCode() == 200) {
                    KSDKMsgUtil.saveLoginState(mctx, "userlogin");
                    KSDKMsgUtil.saveUserName(mctx, username);//用户名
                    KSDKMsgUtil.savePassword(mctx, password);//密码
                    KSDKMsgUtil.saveUserId(mctx, loginSuccessBody.getData().getUserId());//用户ID
                    KSDKMsgUtil.saveToken(mctx, loginSuccessBody.getData().getToken());//token
                    KSDKMsgUtil.saveMobile(mctx, loginSuccessBody.getData().getMobile());//电话
                    KSDKMsgUtil.saveRealname(mctx, loginSuccessBody.getData().getAuthInfo().getRealname());//姓名
                    KSDKMsgUtil.saveIdno(mctx, loginSuccessBody.getData().getAuthInfo().getIdno());//证件号
                    KSDKMsgUtil.saveGiftStatus(mctx, loginSuccessBody.getData().getGift());//礼包状态
                    // Keeps one local record per username: a new name is added, an existing one is
                    // removed and added again with the current password.
                    List<User> list = new SQLUserManager(mctx).getUsers(username);
                    if (list.size() == 0) {
                        new SQLUserManager(mctx).addUser(username, password);
                    } else {
                        new SQLUserManager(mctx).removeUser(username);//根据当前的username参数删除用户
                        new SQLUserManager(mctx).addUser(username, password);
                    }
                    loadingDialog.loaddailogClosed();
                    // The host receives the user id, token, auth flag and server message before
                    // this screen decides where to go next.
                    Delegate.listener.callback(SDKStatusCode.KSDK_LOGIN_SUCCESS, loginSuccessBody.getData().getUserId(), loginSuccessBody.getData().getToken(), loginSuccessBody.getData().getIsAuth(), loginSuccessBody.getMessage());
                    // When getNotice is 0, the floating view is added only if getSuspend is 1,
                    // then the first-login screen and this one close; any other value closes the
                    // first-login screen and opens KsdkUpEventsActivity instead.
                    if (KSDKMsgUtil.getNotice(mctx) == 0) {
                        if (KSDKMsgUtil.getSuspend(mctx) == 1) {
                            FloatingView.get().add();
                        }
                        ActivityUtils.getInstance().finish(KsdkFirstLoginActivity.class);
                        finish();
                    } else {
                        ActivityUtils.getInstance().finish(KsdkFirstLoginActivity.class);
                        jumpActivity(KsdkUpEventsActivity.class, true);
                    }
                } else if (loginSuccessBody != null) {
                    showToast(loginSuccessBody.getMessage());
                    loadingDialog.loaddailogClosed();
                }

            }
        });
    }

    /**
     * Builds the credential view at wrap-content size, centred in the parent, and saves a bitmap
     * of it to the gallery; INVISIBLE keeps it off screen while it is still part of the layout,
     * and each call replaces the usermsglayout reference.
     */
    public void addUserMsgView(String user, String pwd) {
        RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.addRule(RelativeLayout.CENTER_IN_PARENT);
        usermsglayout = new UserMsgSaveLinearLayout(this);
        usermsglayout.saveTextUserPwd(user, pwd);
        usermsglayout.setVisibility(View.INVISIBLE);
        relativeLayout.addView(usermsglayout, flp);
        ImgUtils.saveImageToGallery(this, ImgUtils.getViewBitmap(usermsglayout));
    }
}
