/*
 * Shows the current user's gift list of type 1 and lets each entry be claimed or have its code
 * copied to the clipboard. initData builds the Retrofit client and starts the first load, and
 * getGFList fills the adapter and list field from a signed request. Tapping an entry's button
 * claims it (status 0) or copies its stored code (status 1). A successful claim copies the
 * returned code, then reloads the list with isRefresh set so the adapter is refreshed instead of
 * attached again. Each request shows the shared loading dialog, and its reply or error closes it.
 */
package com.zalnotec.android.tcsdk.uifloatingwindow;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.zalnotec.android.tcsdk.adapter.GFListAdapter;
import com.zalnotec.android.tcsdk.base.SdkBaseActivity;
import com.zalnotec.android.tcsdk.net.KLWSDKApi;
import com.zalnotec.android.tcsdk.obj.BaseBody;
import com.zalnotec.android.tcsdk.obj.GFListBody;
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
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 礼包领取页面
 */
public class FWGfReceivedListActivity extends SdkBaseActivity {
    private RelativeLayout back;
    private ListView listView;
    /**
     * Replaced on each successful list reply, so the adapter's button callback, which reports a
     * position, indexes into the same entries the latest reply delivered.
     */
    private List<GFListBody.DataBean.GiftListBean> list= new ArrayList<>();
    private Retrofit retrofit;
    private LoadingDialog loadingDialog;
    /**
     * Read once in initViews and reused for both the list request and every claim, including the
     * reload that follows a claim.
     */
    private String userId;
    private KLWSDKApi klwsdkApi;
    private GFListAdapter gfListAdapter;
    private Context mctx;
    private RelativeLayout not;  //没有数据显示的

    @Override
    public int getLayoutId() {
        // mctx is set here and read by initViews, initListener and initData, so this method must
        // run before any of them.
        this.mctx=FWGfReceivedListActivity.this;
        // The layout is looked up by name in the package CzUtils reports; getIdentifier returns 0
        // when no resource of that name and type exists there.
        return getResources().getIdentifier("activity_floating_window_gf_received_list","layout", CzUtils.getPackageName(mctx));
    }

    @Override
    public void initViews() {
        userId= KSDKMsgUtil.getUserId(mctx);
        loadingDialog=new LoadingDialog(mctx,"加载中···");
        back=(RelativeLayout) findViewById(getResources().getIdentifier("fw_gf_received_list_back","id", CzUtils.getPackageName(mctx)));
        listView=(ListView) findViewById(getResources().getIdentifier("fw_gf_received_list_listView","id", CzUtils.getPackageName(mctx)));
        not=(RelativeLayout) findViewById(getResources().getIdentifier("fw_gf_received_list_not","id", CzUtils.getPackageName(mctx)));
    }

    @Override
    public void initListener() {
        // The adapter is created before initData starts the first load, because the list callback
        // refreshes it and attaches it to listView.
        gfListAdapter=new GFListAdapter(mctx,true);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FWGfReceivedListActivity.this.finish();
            }
        });
        //礼包按钮的监听事件
        gfListAdapter.setButtonClickListener(new GFListAdapter.OnButtonClickListener() {
            @Override
            public void OnButtonClick(View view, int position, int status) {
                // Status 0 claims the gift and shows the loading dialog, which the list reload
                // after a successful claim closes; status 1 copies the code the entry already
                // holds; any other status is ignored.
                switch(status){
                    case 0:
                        loadingDialog.show();
                        loadingDialog.setAnimation();
                        // The numeric gift id is turned into a string by concatenation, because
                        // the claim request carries it as a string parameter.
                        GFReceive(userId,list.get(position).getId()+"");
                        break;
                    case 1:
                        showToast("复制成功");
                        plainText(list.get(position).getGiftCode());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void processClick(View v) {

    }
    @Override
    public void initData() {
        // The Gson converter parses reply bodies, and the RxJava call adapter lets KLWSDKApi
        // methods return streams that are subscribed to below.
        retrofit = new Retrofit.Builder()
                .baseUrl(CzUtils.getDomainName(mctx))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        klwsdkApi = retrofit.create(KLWSDKApi.class);
        // The dialog is shown before the first load, and getGFList closes it on an error or on a
        // non-null reply.
        loadingDialog.show();
        loadingDialog.setAnimation();
        getGFList(userId,false);
    }

    /**
     * 礼包列表请求数据
     */
    private void getGFList(final String userId, final boolean isRefresh) {
        // A TreeMap keeps the keys sorted, so the signing step always sees the parameters in the
        // same order.
        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("gameId",KSDKMsgUtil.getGameId(mctx));
        params.put("platformCode","klwbuy");
        // Each request carries a new UUID as its nonce, so two requests with otherwise equal
        // parameters still differ.
        params.put("nonceStr", SignUtils.getUUID());
        params.put("userId",userId);
        params.put("token",KSDKMsgUtil.getToken(mctx));
        params.put("giftType",1);

        // The signature is computed over the parameters with the stored key, and moveBase64 packs
        // parameters and signature into the single data string sent to the server.
        String data = SignUtils.moveBase64(params, SignUtils.signForInspiry(params, KSDKMsgUtil.getKey(mctx)));
        LoggerUtils.e("getCpList", data);
        // The request runs on the IO scheduler and callbacks arrive on the main thread, so onNext
        // and onError can touch views and dialogs directly.
        klwsdkApi.getGFReceivedList(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GFListBody>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        loadingDialog.loaddailogClosed();
                        showToast("数据请求失败，请检查当前网络");
                    }

                    @Override
                    public void onNext(GFListBody gfListBody) {
                        // A reply that is not 200, or has no data, shows the server's message below.
                        if (gfListBody!=null&&gfListBody.getCode()==200&&gfListBody.getData()!=null&&gfListBody.getData().getGiftList()!=null){
                            // The field is swapped for the new reply before the adapter refresh,
                            // keeping click positions and displayed rows in step.
                            list =gfListBody.getData().getGiftList();
                            gfListAdapter.refreshCpListAdapter(gfListBody.getData().getGiftList());
                            // isRefresh is false only for the first load; after a claim the
                            // adapter is already attached, so only its data is refreshed.
                            if (!isRefresh){
                                listView.setAdapter(gfListAdapter);
                            }
                            loadingDialog.loaddailogClosed();
                            // A successful reply with zero gifts shows the empty-state view.
                            if (list.size() == 0){
                                not.setVisibility(View.VISIBLE); //没有数据显示
                            }
                        }else if(gfListBody!=null) {
                            loadingDialog.loaddailogClosed();
                            showToast(gfListBody.getMessage());
                        }
                    }
                });
    }

    /**
     * 礼包领取
     * @param userId  用户ID
     * @param giftId  礼包ID
     */
    private void GFReceive(final String userId, String giftId){
        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("gameId",KSDKMsgUtil.getGameId(mctx));
        params.put("platformCode","klwbuy");
        params.put("giftId",giftId);
        params.put("nonceStr", SignUtils.getUUID());
        params.put("userId",userId);
        params.put("token",KSDKMsgUtil.getToken(mctx));

        String data = SignUtils.moveBase64(params, SignUtils.signForInspiry(params, KSDKMsgUtil.getKey(mctx)));
        LoggerUtils.e("cpReceive", data);
        // Same threading as the list request: network on IO, result handling on the main thread.
        klwsdkApi.getGFReceiveCode(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBody>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        loadingDialog.loaddailogClosed();
                        showToast("数据请求失败，请检查当前网络");
                    }

                    @Override
                    public void onNext(BaseBody baseBody) {
                        if (baseBody!=null&&baseBody.getCode()==200){
                            LoggerUtils.e("getGFReceiveCode",baseBody.toString());
                            // The code in the claim reply is copied straight away, so the user has
                            // it even before the list reload finishes.
                            plainText(baseBody.getData().getGiftCode());
                            showToast("领取成功,已复制到剪切板");
                            // The reload passes true so the adapter is not attached again; its
                            // reply closes the loading dialog that the click handler opened.
                            getGFList(userId,true);
                        }else if(baseBody!=null) {
                            loadingDialog.loaddailogClosed();
                            showToast(baseBody.getMessage());
                        }
                    }
                });
    }

    //复制到剪切板
    private void plainText(String content){
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip carries the fixed label "Label" with the gift code as its plain text.
        ClipData mClipData = ClipData.newPlainText("Label", content);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
    }
}
