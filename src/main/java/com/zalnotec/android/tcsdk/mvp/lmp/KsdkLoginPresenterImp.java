/*
 * Runs password login and guest registration against a remote API and reports each outcome to an
 * attached view. attachView stores the view. login and guestRegister hand off to sdkLogin and
 * guestReg, which each build a Retrofit client from the context's domain, sign a sorted parameter
 * map, send it as one data string and deliver the response on the main thread. Every request
 * subscription goes into one CompositeSubscription, so detachView can cancel pending callbacks
 * before dropping the view. A successful login also saves the session through KSDKMsgUtil and the
 * credentials through SQLUserManager.
 */
package com.zalnotec.android.tcsdk.mvp.lmp;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.gson.Gson;
import com.zalnotec.android.sqlite.SQLUserManager;
import com.zalnotec.android.sqlite.User;
import com.zalnotec.android.tcsdk.mvp.presenter.KsdkLoginPresenter;
import com.zalnotec.android.tcsdk.mvp.view.KsdkMVPLoginView;
import com.zalnotec.android.tcsdk.net.KLWSDKApi;
import com.zalnotec.android.tcsdk.obj.GuestRegister;
import com.zalnotec.android.tcsdk.obj.LoginSuccessBody;
import com.zalnotec.android.tcsdk.tools.KSDKMsgUtil;
import com.zalnotec.android.tcsdk.tools.KSDKPsdMD5Utils;
import com.zalnotec.android.tcsdk.tools.LoggerUtils;
import com.zalnotec.android.tcsdk.tools.SignUtils;
import com.zalnotec.android.tcsdk.utils.CzUtils;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class KsdkLoginPresenterImp implements KsdkLoginPresenter {
    private KsdkMVPLoginView mvpLoginView;
    /**
     * Reassigned on every sdkLogin or guestReg call, so it reflects the domain read from the most
     * recent call's context.
     */
    private KLWSDKApi czysdkApi;
    private Retrofit retrofit;
    public static ProgressDialog mAutoLoginWaitingDlg;
    /**
     * Holds every in-flight request subscription. It is final, so detachView and both request
     * methods share one instance for the presenter's whole life.
     */
    private final CompositeSubscription requests = new CompositeSubscription();

    @Override
    public void attachView(KsdkMVPLoginView view) {
        // Must run before login or guestRegister, because the subscriber callbacks call the stored
        // view directly.
        this.mvpLoginView = view;
    }

    @Override
    public void login(Context context, String username, String password) {
        sdkLogin(context, username, password);
    }

    @Override
    public void guestRegister(Context context) {
        guestReg(context);
    }

    @Override
    public void detachView() {
        // clear unsubscribes pending requests so no callback reaches the view after this. Unlike
        // unsubscribe, it leaves the composite usable for requests made after a later attachView.
        requests.clear();
        this.mvpLoginView = null;
    }

    public void sdkLogin(final Context mctx, final String username, final String password) {
        final Retrofit.Builder builder = new Retrofit.Builder();
        // Built anew for each request from CzUtils.getDomainName. Retrofit rejects a base URL
        // whose path does not end in a slash.
        retrofit = builder.baseUrl(CzUtils.getDomainName(mctx))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        czysdkApi = retrofit.create(KLWSDKApi.class);
        // TreeMap orders String keys by comparison, so signing sees them as channelId, deviceId,
        // gameId, nonceStr, password, platformCode, username whatever the insertion order. All
        // keys must be mutually comparable, or put throws ClassCastException.
        SortedMap<Object, Object> sortedMap = new TreeMap<Object, Object>();
        sortedMap.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        sortedMap.put("gameId",KSDKMsgUtil.getGameId(mctx));
        sortedMap.put("channelId", KSDKMsgUtil.getChlId(mctx));
        sortedMap.put("platformCode", "klwbuy");
        // Fetched fresh on each call and signed along with the other fields.
        sortedMap.put("nonceStr", SignUtils.getUUID());
        sortedMap.put("username", username);
        // Only the KSDKPsdMD5Utils value is sent; onNext still saves the plain password locally.
        sortedMap.put("password", KSDKPsdMD5Utils.getMd5Value(password));
        // The signature covers the whole map using the key from KSDKMsgUtil.getKey. moveBase64
        // then packs the map and the signature into the single string posted as the data form
        // field.
        String sgin = SignUtils.signForInspiry(sortedMap, KSDKMsgUtil.getKey(mctx));
        String data = SignUtils.moveBase64(sortedMap, sgin);
        // The Observable is cold, so nothing is sent until the subscribe below.
        Observable<LoginSuccessBody> observable = czysdkApi.getLogin(data);
        // The request runs on an IO thread and the callbacks run on the Android main thread, so
        // the view can touch UI directly. Adding the subscription to requests lets detachView
        // cancel it.
        requests.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LoginSuccessBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parsing failures end here with a fixed message and an empty
                        // userId and token.
                        mvpLoginView.loginFailed("","","登录异常，请检查当前网络！");
                    }

                    @Override
                    public void onNext(LoginSuccessBody loginSuccessBody) {
                        // Only code 200 counts as success. Any other code goes to loginFailed with
                        // the server's message, and a null body reports nothing.
                        if (loginSuccessBody != null && loginSuccessBody.getCode() == 200) {
                            // Session fields are saved before the view is notified, so code
                            // reading KSDKMsgUtil inside loginSuccess already sees the new
                            // account.
                            KSDKMsgUtil.saveLoginState(mctx, "userlogin");
                            KSDKMsgUtil.saveUserName(mctx, username);
                            KSDKMsgUtil.savePassword(mctx, password);
                            KSDKMsgUtil.saveUserId(mctx, loginSuccessBody.getData().getUserId());
                            KSDKMsgUtil.saveToken(mctx, loginSuccessBody.getData().getToken());
                            KSDKMsgUtil.saveMobile(mctx, loginSuccessBody.getData().getMobile());
                            KSDKMsgUtil.saveRealname(mctx, loginSuccessBody.getData().getAuthInfo().getRealname());
                            KSDKMsgUtil.saveIdno(mctx, loginSuccessBody.getData().getAuthInfo().getIdno());
                            KSDKMsgUtil.saveGiftStatus(mctx, loginSuccessBody.getData().getGift());
                            // Remove-then-add keeps one stored entry per username, carrying the
                            // latest password. For example, logging in again as a known user
                            // replaces its old entry instead of adding a second one.
                            List<User> users01 = new SQLUserManager(mctx).getUsers(username);
                            if (users01.size() == 0) {
                                new SQLUserManager(mctx).addUser(username, password);
                            } else {
                                new SQLUserManager(mctx).removeUser(username);
                                new SQLUserManager(mctx).addUser(username, password);
                            }
                            // The view receives userId, token, isAuth and the server message;
                            // userId and token are the same values just saved.
                            mvpLoginView.loginSuccess(loginSuccessBody.getData().getUserId(), loginSuccessBody.getData().getToken(),
                                    loginSuccessBody.getData().getIsAuth(), loginSuccessBody.getMessage());
                        } else if (loginSuccessBody != null) {
                            mvpLoginView.loginFailed("", "", loginSuccessBody.getMessage());
                        }
                    }
                }));
    }

    public void guestReg(Context mctx) {
        final Retrofit.Builder builder = new Retrofit.Builder();
        retrofit = builder.baseUrl(CzUtils.getDomainName(mctx))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        czysdkApi = retrofit.create(KLWSDKApi.class);

        SortedMap<Object, Object> formRegMap = new TreeMap<Object, Object>();
        formRegMap.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        // Guest registration sends deviceType but no credentials. The response supplies the
        // username and password.
        formRegMap.put("deviceType", "2");
        formRegMap.put("gameId", KSDKMsgUtil.getGameId(mctx));
        formRegMap.put("channelId", KSDKMsgUtil.getChlId(mctx));
        formRegMap.put("platformCode", "klwbuy");
        formRegMap.put("nonceStr", SignUtils.getUUID());
        String signUserReg = SignUtils.signForInspiry(formRegMap, KSDKMsgUtil.getKey(mctx));
        String s = SignUtils.moveBase64(formRegMap, signUserReg);
        LoggerUtils.e("guestReg",s);
        Observable<GuestRegister> observable = czysdkApi.getGUTST_REG(s);
        requests.add(observable.subscribeOn(Schedulers.io())//设置请求网络在子线程
                .observeOn(AndroidSchedulers.mainThread())//更新操作在主线程
                .subscribe(new Subscriber<GuestRegister>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The view gets the exception's toString text rather than the fixed
                        // message that login uses.
                        mvpLoginView.guestFailed(e.toString());
                        LoggerUtils.i("KLWSDK", "游客注册失败" + e.toString());
                    }

                    @Override
                    public void onNext(GuestRegister guestRegister) {
                        // Success requires code 200. The returned guest username and password go
                        // only to the view; nothing is stored here.
                        if(guestRegister!=null&&guestRegister.getCode()==200){
                            mvpLoginView.guestSuccess(guestRegister.getData().getUsername(),guestRegister.getData().getPassword(), guestRegister.getMessage());
                        } else {
                            mvpLoginView.guestFailed(guestRegister.getMessage());
                        }
                    }
                }));
    }

}
