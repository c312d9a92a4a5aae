/*
 * Lists coupons fetched from the server and lets the user claim one, reloading the list after each
 * successful claim. initData builds a Retrofit client for KLWSDKApi, sizes the panel and the
 * loading dialog, and calls getCpList with isRefresh false. A claim button in the adapter calls
 * cpReceive, and a successful claim calls getCpList again with isRefresh true. Both requests send
 * a signed parameter string and handle results on the main thread, where they update the adapter,
 * close the dialog or toast the server message. Views, the dialog and userId come from initViews
 * and the adapter from initListener, so both must run before initData.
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

import com.google.gson.Gson;
import com.zalnotec.android.tcsdk.adapter.CpListAdapter;
import com.zalnotec.android.tcsdk.base.SdkBaseActivity;
import com.zalnotec.android.tcsdk.net.KLWSDKApi;
import com.zalnotec.android.tcsdk.obj.BaseBody;
import com.zalnotec.android.tcsdk.obj.CpListBody;
import com.zalnotec.android.tcsdk.tools.KSDKMsgUtil;
import com.zalnotec.android.tcsdk.tools.LoggerUtils;
import com.zalnotec.android.tcsdk.tools.SignUtils;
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
import rx.subscriptions.CompositeSubscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FWCpListActivity extends SdkBaseActivity {

    private Context mctx;
    private RelativeLayout back;
    private RelativeLayout closed;
    private ListView listView;
    private LinearLayout linearLayout;
    private CpListAdapter cpListAdapter;
    /**
     * Replaced by each successful list response, so a click position from the adapter indexes the
     * same data the adapter was last given.
     */
    private List<CpListBody.DataBean> list = new ArrayList<>();

    private Retrofit retrofit;
    private KLWSDKApi klwsdkApi;
    /**
     * Holds every in-flight request; it is cleared in onDestroy so responses that arrive after the
     * activity is gone are not delivered to its views.
     */
    private final CompositeSubscription requests = new CompositeSubscription();

    private LoadingDialog loadingDialog;

    private int screenWidth;
    private int screenHeight;

    /**
     * Read once in initViews and reused by both the list request and the claim request.
     */
    private String userId;

    @Override
    public int getLayoutId() {
        mctx = this;
        return mctx.getResources().getIdentifier("activity_floating_window_cp_list", "layout", CzUtils.getPackageName(mctx));
    }

    @Override
    public void initViews() {
        userId = KSDKMsgUtil.getUserId(mctx);
        loadingDialog = new LoadingDialog(mctx, "加载中···");
        linearLayout = (LinearLayout) findViewById(getResources().getIdentifier("fw_cp_list_linearLayout", "id", CzUtils.getPackageName(mctx)));
        back = (RelativeLayout) findViewById(getResources().getIdentifier("fw_cp_list_back", "id", CzUtils.getPackageName(mctx)));
        closed = (RelativeLayout) findViewById(getResources().getIdentifier("fw_cp_list_closed", "id", CzUtils.getPackageName(mctx)));
        listView = (ListView) findViewById(getResources().getIdentifier("fw_cp_list_listView", "id", CzUtils.getPackageName(mctx)));
    }

    @Override
    public void initListener() {
        // Created here, before initData starts the first load, because the list callback writes
        // into it.
        cpListAdapter = new CpListAdapter(mctx);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        closed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cpListAdapter.setButtonClickListener(new CpListAdapter.OnButtonClickListener() {
            @Override
            public void OnButtonClick(View view, int position) {
                // The dialog stays open through the claim and, on success, through the list reload
                // that follows; the reload's callback closes it.
                loadingDialog.show();
                loadingDialog.setAnimation();
                // The coupon id is turned into a string by concatenation so it can be put in the
                // parameter map.
                cpReceive(userId, list.get(position).getCouponId() + "");
            }
        });
    }


    @Override
    public void initData() {
        retrofit = new Retrofit.Builder()
                .baseUrl(CzUtils.getDomainName(mctx))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        klwsdkApi = retrofit.create(KLWSDKApi.class);
        screenHeight = CzUtils.getScreenHeight(mctx);
        screenWidth = CzUtils.getScreenWidth(mctx);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        Window loadingWindow = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = loadingWindow.getAttributes();
        // Portrait: the panel side is the width, and the dialog is anchored to the bottom edge and
        // raised by half the side minus half of 70dp. For a 1080-pixel width where dip2px returns
        // 210, lp.y = 540 - 105 = 435.
        if (screenWidth < screenHeight) {
            layoutParams.height = screenWidth;
            layoutParams.width = screenWidth;
            loadingWindow.setGravity(Gravity.BOTTOM);
            lp.x = 0;
            lp.y = screenWidth / 2 - CzUtils.dip2px(mctx, 70) / 2;
        } else {
            layoutParams.height = screenHeight;
            layoutParams.width = screenHeight;
            loadingWindow.setGravity(Gravity.LEFT);
            lp.x = screenHeight / 2 - CzUtils.dip2px(mctx, 60) / 2;
            lp.y = 0;
        }
        // The window attributes must be written back for the gravity and offsets to take effect.
        loadingWindow.setAttributes(lp);
        linearLayout.setLayoutParams(layoutParams);
        loadingDialog.show();
        loadingDialog.setAnimation();
        getCpList(userId, false);
    }

    @Override
    public void processClick(View v) {

    }

    private void getCpList(String userId, final boolean isRefresh) {
        // The TreeMap keeps keys sorted, so the signature and the payload are built from the
        // parameters in a fixed order regardless of insertion order.
        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("gameId", KSDKMsgUtil.getGameId(mctx));
        params.put("platformCode", "klwbuy");
        params.put("nonceStr", SignUtils.getUUID());
        params.put("userId", userId);
        // Signs the map with the stored key and passes map and signature to SignUtils.moveBase64,
        // whose result is the single string argument of the API call.
        String data = SignUtils.moveBase64(params, SignUtils.signForInspiry(params, KSDKMsgUtil.getKey(mctx)));
        requests.add(klwsdkApi.getCpList(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CpListBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.loaddailogClosed();
                        showToast("数据请求失败，请检查当前网络");
                    }

                    @Override
                    public void onNext(CpListBody cpListBody) {
                        if (cpListBody != null && cpListBody.getCode() == 200) {
                            list = cpListBody.getData();
                            cpListAdapter.refreshCpListAdapter(cpListBody.getData());
                            // The adapter is attached only on the first load; a refresh only
                            // replaces its data, and the list view keeps the same adapter.
                            if (!isRefresh) {
                                listView.setAdapter(cpListAdapter);
                            }
                            loadingDialog.loaddailogClosed();
                        } else {
                            if (cpListBody != null) {
                                loadingDialog.loaddailogClosed();
                                showToast(cpListBody.getMessage());
                            }
                        }
                    }
                }));


    }

    /**
     * Builds the same signed parameters as getCpList, with couponId added.
     */
    private void cpReceive(final String userId, String couponId) {
        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("gameId", KSDKMsgUtil.getGameId(mctx));
        params.put("platformCode", "klwbuy");
        params.put("couponId", couponId);
        params.put("nonceStr", SignUtils.getUUID());
        params.put("userId", userId);
        String data = SignUtils.moveBase64(params, SignUtils.signForInspiry(params, KSDKMsgUtil.getKey(mctx)));
        LoggerUtils.e("cpReceive", data);
        requests.add(klwsdkApi.getCpReceive(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.loaddailogClosed();
                        showToast("数据请求失败，请检查当前网络");
                    }

                    @Override
                    public void onNext(BaseBody baseBody) {
                        if (baseBody != null && baseBody.getCode() == 200) {
                            // On success the list is reloaded in refresh mode, and that reload
                            // closes the loading dialog opened by the click.
                            getCpList(userId, true);
                            showToast(baseBody.getMessage());
                        } else {
                            if (baseBody != null) {
                                loadingDialog.loaddailogClosed();
                                showToast(baseBody.getMessage());
                            }
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes every pending request before the superclass teardown runs.
        requests.clear();
        super.onDestroy();
    }
}
