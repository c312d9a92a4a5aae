/*
 * Offers the SDK's entry points to a host game through a lazily created singleton. sdkShow and
 * sdkPay save configuration or pack arguments, start the SDK's own activities, and store the
 * caller's callback in Delegate's static fields. sdkDataReporting only stores its callback.
 * sdkGameRoleInfo sends role data to the server through a Retrofit and RxJava API. oaidInit reads
 * the device OAID through the miitmdid helper and saves it, and the floating-view and exit methods
 * forward to FloatingView and ActivityUtils.
 */
package com.zalnotec.android.tcsdk.call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.google.gson.Gson;
import com.zalnotec.android.tcsdk.callback.SdkCallbackListener;
import com.zalnotec.android.tcsdk.callback.SdkDataCallbackListener;
import com.zalnotec.android.tcsdk.callback.SdkPayCallbackListener;
import com.zalnotec.android.tcsdk.floatingview.FloatingView;
import com.zalnotec.android.tcsdk.net.KLWSDKApi;
import com.zalnotec.android.tcsdk.obj.BaseBody;
import com.zalnotec.android.tcsdk.tools.ActivityUtils;
import com.zalnotec.android.tcsdk.tools.KSDKMsgUtil;
import com.zalnotec.android.tcsdk.tools.LoggerUtils;
import com.zalnotec.android.tcsdk.tools.ThreadUtil;
import com.zalnotec.android.tcsdk.ui.KsdkInitActivity;
import com.zalnotec.android.tcsdk.ui.KsdkLoginActivity;
import com.zalnotec.android.tcsdk.uipay.KsdkPayInitActivity;
import com.zalnotec.android.tcsdk.utils.CzUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class KSdkManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile KSdkManager kSdkManager;
    /**
     * Static and rebuilt on every getInstance call, so sdkGameRoleInfo uses the client built by
     * the latest call.
     */
    private static KLWSDKApi klwsdkApi;
    private static Retrofit retrofit;
    /**
     * Starts true and is set true again by AdSdkInit; sdkShow launches the init screen only while
     * it is true.
     */
    private boolean checkInit = true;

    private KSdkManager() {
    }

    public static KSdkManager getInstance() {
        // Runs before the null check, on every call and outside the lock, so the shared client is
        // replaced each time.
        retrofit = new Retrofit.Builder().baseUrl("https://sdk.gamesdk.example").addConverterFactory(GsonConverterFactory.create(new Gson())).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
        klwsdkApi = retrofit.create(KLWSDKApi.class);

        if (kSdkManager == null) {
            synchronized (KSdkManager.class) {
                if (kSdkManager == null) {
                    kSdkManager = new KSdkManager();
                }
            }
        }
        return kSdkManager;
    }

    public void AdSdkInit(Context context, Object object, SdkCallbackListener listener) {
        checkInit = true;
    }

    public void sdkShow(Context context, String android_tcsdk_id, String package_name, String chl_id, String config_id, String secret, SdkCallbackListener listener) {
        // A domain name containing "test" only adds a toast naming the test host; the flow
        // continues unchanged.
        if (CzUtils.getDomainName(context).contains("test")) {
            Toast.makeText(context, "You are using:http://test.sdk.gamesdk.example", Toast.LENGTH_SHORT).show();
        }

        // The five values are saved through KSDKMsgUtil even when the init screen is not launched
        // below.
        KSDKMsgUtil.saveGameId(context, android_tcsdk_id);
        KSDKMsgUtil.savePkgId(context, package_name);
        KSDKMsgUtil.saveChannelId(context, chl_id);
        KSDKMsgUtil.saveConfigId(context, config_id);
        KSDKMsgUtil.saveKey(context, secret);
        // If ActivityUtils already tracks a KsdkLoginActivity, nothing starts and the earlier
        // Delegate.listener stays in place, so the listener passed now is not stored.
        if (checkInit && !ActivityUtils.getInstance().isExist(KsdkLoginActivity.class)) {
            // Unlike sdkPay, no FLAG_ACTIVITY_NEW_TASK is set here, so context is expected to be
            // an Activity for startActivity to work.
            Intent intent = new Intent(context, KsdkInitActivity.class);
            context.startActivity(intent);
            Delegate.listener = listener;
        } else {
            LoggerUtils.i("KLWSDK", "sdkShow:KsdkLoginActivity已存在");
        }
    }


    public void sdkPay(Context context, String productName, double productPrice, String serverId, String serverName, String orderId, String roleId, String roleName, String roleLevel, int roleCreateTime, String notifyUrl, String extendParams, SdkPayCallbackListener listener) {
        // NEW_TASK lets this screen be started from any Context, not only an Activity.
        Intent intent = new Intent(context, KsdkPayInitActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each argument becomes an extra under its own name, except orderId, which goes under
        // "cpOrderId". productPrice stays a double extra and roleCreateTime an int extra.
        intent.putExtra("productName", productName);
        intent.putExtra("productPrice", productPrice);
        //serverId	 区服 ID
        intent.putExtra("serverId", serverId);
        //serverName 服务器名称
        intent.putExtra("serverName", serverName);
        //orderId	 订单号
        intent.putExtra("cpOrderId", orderId);
        //roleId	 角色 ID
        intent.putExtra("roleId", roleId);
        //roleName	 角色名
        intent.putExtra("roleName", roleName);
        //roleLevel	 角色等级
        intent.putExtra("roleLevel", roleLevel);
        intent.putExtra("roleCreateTime", roleCreateTime);
        intent.putExtra("notifyUrl", notifyUrl);
        intent.putExtra("extendParams", extendParams);
        context.startActivity(intent);
        // Replaces any earlier pay callback, so with two payments started in a row only the last
        // listener is kept.
        Delegate.payCallbackListener = listener;
    }

    public void sdkDataReporting(SdkDataCallbackListener dataCallbackListener) {
        // Only stores the callback; no request is made here.
        Delegate.dataCallbackListener = dataCallbackListener;
    }

    public void sdkFloatingViewOnStart(Activity activity) {
        // Attaches the shared FloatingView to this activity; sdkFloatingViewOnStop detaches it
        // from the same activity.
        FloatingView.get().attach(activity);
    }

    public void sdkFloatingViewOnStop(Activity activity) {
        FloatingView.get().detach(activity);
    }

    public void sdkGameRoleInfo(Context context, String serverCode, String serverName, String accountID, String roleName, String roleLevel, int roleCTime, int roleleTime) {
        // Device id, game id, channel id and device time are read back through KSDKMsgUtil, so the
        // ids are whatever sdkShow last saved. "2" and "klwbuy" are fixed request values.
        klwsdkApi.getSyncRole(KSDKMsgUtil.getDeviceId(context), "2", KSDKMsgUtil.getGameId(context), KSDKMsgUtil.getChlId(context), "klwbuy", serverCode, serverName, accountID, roleName, roleLevel, roleCTime, roleleTime, KSDKMsgUtil.getDeviceTime(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBody baseBody) {
                        // The request runs on an io thread and the result arrives on the main
                        // thread. Only a non-null body with code 200 is logged; errors and other
                        // codes produce no output and reach no callback.
                        if (baseBody != null && baseBody.getCode() == 200) {
                            LoggerUtils.i("sdkGameRoleInfo", baseBody.toString());
                        }
                    }
                });
    }

    public void oaidInit(final Context context) {
        // Posted to the main thread through ThreadUtil. The helper is started only on API level 29
        // (Q) and above, so older devices save no OAID.
        ThreadUtil.executeOnMain(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                        @Override
                        public void OnSupport(boolean b, IdSupplier idSupplier) {
                            // Runs when the helper reports back, and the OAID is saved through
                            // KSDKMsgUtil for later reads.
                            LoggerUtils.i("sdkOAIDInit", "OAID=" + idSupplier.getOAID());
                            KSDKMsgUtil.saveOAID(context, idSupplier.getOAID());
                        }
                    });
                }
            }
        });
    }

    public void sdkExit() {
        // Closes the activities that ActivityUtils tracks, then removes the floating view.
        ActivityUtils.getInstance().exit();
        FloatingView.get().remove();
    }
}
