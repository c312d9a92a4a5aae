/*
 * Lets the signed-in user list, add, rename and switch to sub-accounts (小号). initData builds the
 * Retrofit API, shows the stored mobile number, sizes the panel to a square and starts the first
 * list fetch. initListener creates the list adapter and wires the add, rename and switch
 * callbacks. Each request signs a sorted parameter map with the stored key and packs it into one
 * data string. It is sent on an IO thread and handled on the main thread, where the loading dialog
 * is closed. Rename and switch find their row by indexing the adapter position into list.
 */
package com.zalnotec.android.tcsdk.uifloatingwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalnotec.android.tcsdk.adapter.UserSubListAdapter;
import com.zalnotec.android.tcsdk.base.SdkBaseActivity;
import com.zalnotec.android.tcsdk.call.Delegate;
import com.zalnotec.android.tcsdk.config.SDKStatusCode;
import com.zalnotec.android.tcsdk.floatingview.FloatingView;
import com.zalnotec.android.tcsdk.net.KLWSDKApi;
import com.zalnotec.android.tcsdk.obj.BaseBody;
import com.zalnotec.android.tcsdk.obj.UserSubAddBody;
import com.zalnotec.android.tcsdk.obj.UserSubListBody;
import com.zalnotec.android.tcsdk.tools.ActivityUtils;
import com.zalnotec.android.tcsdk.tools.KSDKMsgUtil;
import com.zalnotec.android.tcsdk.tools.LoggerUtils;
import com.zalnotec.android.tcsdk.tools.SignUtils;
import com.zalnotec.android.tcsdk.ui.KsdkLoginActivity;
import com.zalnotec.android.tcsdk.ui.dialog.LoadingDialog;
import com.zalnotec.android.tcsdk.utils.CzUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FWSubAdminActivity extends SdkBaseActivity{

    /**
     * Set in getLayoutId; initViews, initListener and initData all use it, so getLayoutId must run
     * before them.
     */
    private Context mctx;
    @Override
    public int getLayoutId() {
        mctx = this;
        return getResources().getIdentifier("activity_floating_window_sub_admin","layout",CzUtils.getPackageName(mctx));
    }

    private int screenWidth;
    private int screenHeight;
    private String userId;
    private Retrofit retrofit;
    /**
     * Created in initData and used by every request method, so no request can be sent before
     * initData has run.
     */
    private KLWSDKApi czysdkApi;

    private RelativeLayout back;
    private RelativeLayout add;
    private TextView textView;
    private ListView listView;
    private UserSubListAdapter userSubListAdapter;

    private LinearLayout linearLayout;
    private LoadingDialog loadingDialog;

    @Override
    public void initViews() {
        userId = KSDKMsgUtil.getUserId(mctx);

        back = (RelativeLayout) findViewById(getResources().getIdentifier("fw_sub_admin_back","id",CzUtils.getPackageName(mctx)));
        listView = (ListView) findViewById(getResources().getIdentifier("fw_sub_admin_ListView","id",CzUtils.getPackageName(mctx)));
        // Filled with the stored mobile number in initData.
        textView = (TextView) findViewById(getResources().getIdentifier("fw_sub_admin_textView_mobile","id",CzUtils.getPackageName(mctx)));
        add = (RelativeLayout) findViewById(getResources().getIdentifier("fw_sub_admin_add","id",CzUtils.getPackageName(mctx)));
        linearLayout = (LinearLayout) findViewById(getResources().getIdentifier("fw_sub_admin_linearLayout","id",CzUtils.getPackageName(mctx)));
        loadingDialog = new LoadingDialog(mctx,"加载中···");
    }

    @Override
    public void initListener() {
        // getSubList hands its rows to this adapter and attaches it to listView, so it must exist
        // before the first list reply arrives.
        userSubListAdapter = new UserSubListAdapter(mctx);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled for the length of the add request so repeated taps do not send
                // duplicate adds; getSubAdd re-enables it in onError and in both onNext branches.
                add.setEnabled(false);
                loadingDialog.show();
                loadingDialog.setAnimation();
                getSubAdd(userId);
            }
        });
        userSubListAdapter.setOnEditSureClickListener(new UserSubListAdapter.OnEditSureClickListener() {
            @Override
            public void OnEditSureClick(View view, int position, String nickname) {
                loadingDialog.show();
                loadingDialog.setAnimation();
                // position indexes list, which holds the rows from the last successful list fetch,
                // to get the uid; the new nickname comes from the adapter's edit field.
                getSubEdit(userId, list.get(position).getUid(), nickname);
            }
        });
        userSubListAdapter.setOnChangeClickListener(new UserSubListAdapter.OnChangeClickListener() {
            @Override
            public void OnChangeClick(View view, int position) {
                loadingDialog.show();
                loadingDialog.setAnimation();
                // Uses the same position-to-uid lookup as the rename callback; the reply to
                // getSubChange decides whether the session switches.
                getSubChange(userId, list.get(position).getUid());
            }
        });
    }

    @Override
    public void processClick(View v) {

    }

    @Override
    public void initData() {
        retrofit = new Retrofit.Builder()
                .baseUrl(CzUtils.getDomainName(mctx))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        czysdkApi = retrofit.create(KLWSDKApi.class);

        textView.setText(KSDKMsgUtil.getMobile(mctx));

        screenHeight = CzUtils.getScreenHeight(mctx);
        screenWidth = CzUtils.getScreenWidth(mctx);

        // The panel's current params are edited in place and reapplied with setLayoutParams below
        // so that the new size takes effect.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();

        // Square panel sized to the shorter screen side; loading dialog placed by orientation
        Window loadingWindow = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = loadingWindow.getAttributes();
        // Example: on a 1080×1920 portrait screen the width is smaller, so the panel becomes
        // 1080×1080, the dialog sits at the bottom and lp.y = 540 minus half of dip2px(70); if
        // that gives 210, lp.y = 435. On a 1920×1080 landscape screen the panel is again
        // 1080×1080, the dialog is left-aligned and lp.x = 540 minus half of dip2px(60).
        if(screenWidth < screenHeight){
            layoutParams.height = screenWidth;
            layoutParams.width = screenWidth;
            loadingWindow.setGravity(Gravity.BOTTOM);
            lp.x = 0;
            lp.y = screenWidth / 2 - CzUtils.dip2px(mctx,70)/2;
        }else{
            layoutParams.height = screenHeight;
            layoutParams.width = screenHeight;
            loadingWindow.setGravity(Gravity.LEFT);
            lp.x = screenHeight / 2 - CzUtils.dip2px(mctx,60)/2;
            lp.y = 0;
        }
        linearLayout.setLayoutParams(layoutParams);

        // The first fetch starts with the dialog already showing; getSubList closes it when the
        // reply arrives.
        loadingDialog.show();
        loadingDialog.setAnimation();
        getSubList(userId);
    }


    /**
     * Replaced wholesale by each successful list reply, and read by position in the rename and
     * switch callbacks.
     */
    private List<UserSubListBody.DataBean> list = new ArrayList<>();
    private void getSubList(String userId){
        // TreeMap orders the keys as deviceId, gameId, nonceStr, platformCode, userId, giving a
        // fixed order for signing.
        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("gameId",KSDKMsgUtil.getGameId(mctx));
        params.put("platformCode", "klwbuy");
        params.put("nonceStr", SignUtils.getUUID());
        params.put("userId",userId);
        String sign = SignUtils.signForInspiry(params,KSDKMsgUtil.getKey(mctx));
        // Sign first, then pack the same map and signature into the single data string the API
        // accepts; the add, rename and switch methods repeat this with their own keys.
        String data = SignUtils.moveBase64(params, sign);

        czysdkApi.getSubList(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserSubListBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the dialog closes and the ListView keeps whatever adapter
                        // state it had before.
                        loadingDialog.loaddailogClosed();
                        showToast("小号列表拉取失败");
                    }

                    @Override
                    public void onNext(UserSubListBody userSubListBody) {
                        if(userSubListBody != null && userSubListBody.getCode() == 200){
                            // The same data is kept in list and given to the adapter, which the
                            // position lookups in the rename and switch listeners depend on.
                            list = userSubListBody.getData();
                            userSubListAdapter.refreshUserSubListAdapter(userSubListBody.getData());
                            // The adapter is attached only when data arrives, so the ListView has
                            // no adapter until the first successful fetch.
                            listView.setAdapter(userSubListAdapter);
                            loadingDialog.loaddailogClosed();
                        }else if(userSubListBody != null){
                            loadingDialog.loaddailogClosed();
                            showToast(userSubListBody.getMessage());
                        }
                    }
                });
    }

    private void getSubAdd(String userId){
        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("gameId",KSDKMsgUtil.getGameId(mctx));
        // channelId is sent only with the add request, so here the sorted keys are channelId,
        // deviceId, gameId, nonceStr, platformCode, userId.
        params.put("channelId",KSDKMsgUtil.getChlId(mctx));
        params.put("platformCode", "klwbuy");
        params.put("nonceStr", SignUtils.getUUID());
        params.put("userId",userId);
        String sign = SignUtils.signForInspiry(params,KSDKMsgUtil.getKey(mctx));
        String data = SignUtils.moveBase64(params, sign);
        LoggerUtils.e("sdkgetSubadd",data);
        czysdkApi.getSubAdd(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserSubAddBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        add.setEnabled(true);
                        showToast("添加小号失败,请检查当前网络!");
                        loadingDialog.loaddailogClosed();
                    }

                    @Override
                    public void onNext(UserSubAddBody userSubAddBody) {
                        if(userSubAddBody != null &&userSubAddBody.getCode() == 200){

                            // The new row is built from the reply's uid, nickname and is_default
                            // and appended to the adapter directly; the list is not fetched again.
                            userSubListAdapter.addList(new UserSubListBody.DataBean(
                                    userSubAddBody.getData().getUid(),
                                    userSubAddBody.getData().getNickname(),
                                    userSubAddBody.getData().getIs_default()
                            ));
                            // Success and failure both show the server's message as the toast, so
                            // the user sees the server's wording either way.
                            showToast(userSubAddBody.getMessage());
                            add.setEnabled(true);
                            loadingDialog.loaddailogClosed();
                        }else if(userSubAddBody != null){
                            add.setEnabled(true);
                            showToast(userSubAddBody.getMessage());
                            loadingDialog.loaddailogClosed();
                        }
                    }
                });
    }

    private void getSubEdit(String userId, String uid, String nickname){
        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("gameId",KSDKMsgUtil.getGameId(mctx));
        params.put("platformCode", "klwbuy");
        params.put("nonceStr", SignUtils.getUUID());
        params.put("userId",userId);
        // uid picks the row to rename and nickname carries the new name; the sorted keys are
        // deviceId, gameId, nickname, nonceStr, platformCode, uid, userId.
        params.put("uid",uid);
        params.put("nickname", nickname);
        String sign = SignUtils.signForInspiry(params,KSDKMsgUtil.getKey(mctx));
        String data = SignUtils.moveBase64(params, sign);
        LoggerUtils.e("sdkgetSubadd",data);
        czysdkApi.getSubEdit(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        add.setEnabled(true);
                        showToast("编辑小号失败，请检查当前网络情况");
                        loadingDialog.loaddailogClosed();
                    }

                    @Override
                    public void onNext(BaseBody baseBody) {
                        // Both outcomes only show the server's message and close the dialog; the
                        // list is not fetched again after a rename.
                        if(baseBody != null && baseBody.getCode() == 200){
                            showToast(baseBody.getMessage());
                            loadingDialog.loaddailogClosed();
                        }else if(baseBody != null){
                            showToast(baseBody.getMessage());
                            loadingDialog.loaddailogClosed();
                        }
                    }
                });
    }

    private void getSubChange(String userId, String uid){
        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("gameId",KSDKMsgUtil.getGameId(mctx));
        params.put("platformCode", "klwbuy");
        params.put("nonceStr", SignUtils.getUUID());
        params.put("userId",userId);
        // The sorted keys are deviceId, gameId, nonceStr, platformCode, uid, userId.
        params.put("uid",uid);
        String sign = SignUtils.signForInspiry(params,KSDKMsgUtil.getKey(mctx));
        String data = SignUtils.moveBase64(params, sign);
        czysdkApi.getSubChange(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        add.setEnabled(true);
                        showToast("切换小号失败，请检查当前网络情况");
                        loadingDialog.loaddailogClosed();
                    }

                    @Override
                    public void onNext(BaseBody baseBody) {
                        // Only a 200 reply triggers the switch; any other non-null reply keeps the
                        // current session and shows the server's message.
                        if (baseBody != null && baseBody.getCode() == 200) {
                            loadingDialog.loaddailogClosed();
                            // After a successful switch, KSDK_LOGIN_SWITCH is reported to the listener,
                            // the floating view is removed, and the floating-window screens are
                            // closed before control jumps to login, so no stale session UI is left
                            // behind.
                            Delegate.listener.callback(SDKStatusCode.KSDK_LOGIN_SWITCH, "", "", 0, "用户切换小号");
                            FloatingView.get().remove();
                            ActivityUtils.getInstance().finish(FWHomePageActivity.class);
                            ActivityUtils.getInstance().finish(FWPersonalCenterActivity.class);
                            jumpActivity(KsdkLoginActivity.class, true);
                        } else if (baseBody != null) {
                            showToast(baseBody.getMessage());
                            loadingDialog.loaddailogClosed();
                        }
                    }
                });
    }
}
