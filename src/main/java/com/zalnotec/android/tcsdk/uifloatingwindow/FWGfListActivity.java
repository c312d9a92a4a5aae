/*
 * Shows the user's gift list and lets each row either claim its gift or copy an already issued
 * gift code to the clipboard. initData builds the Retrofit client and calls getGFList. The adapter
 * reports a click position and a status: 0 calls GFReceive and 1 copies the row's code. A
 * successful claim copies the returned code and then reloads the list with isRefresh true.
 * Requests are signed as in the coupon list, also carry the stored token, and are handled on the
 * main thread. userId, the loading dialog and views come from initViews and the adapter from
 * initListener, and both are needed before initData.
 */
package com.zalnotec.android.tcsdk.uifloatingwindow;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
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

public class FWGfListActivity extends SdkBaseActivity {
    private Context mctx;
    private RelativeLayout back;
    private ListView listView;
    /**
     * Empty-state view, made visible when the server returns a list with no entries.
     */
    private RelativeLayout not;
    private LinearLayout linearLayout;
    private GFListAdapter gfListAdapter;
    /**
     * Replaced by each successful list response, so adapter positions index the current data.
     */
    private List<GFListBody.DataBean.GiftListBean> list = new ArrayList<>();
    private Retrofit retrofit;
    private KLWSDKApi klwsdkApi;
    private LoadingDialog loadingDialog;

    private int screenWidth;
    private int screenHeight;

    private String userId;


    @Override
    public int getLayoutId() {
        mctx = this;
        return mctx.getResources().getIdentifier("activity_floating_window_gf_list", "layout", CzUtils.getPackageName(mctx));
    }

    @Override
    public void initViews() {
        userId = KSDKMsgUtil.getUserId(mctx);
        loadingDialog = new LoadingDialog(mctx, "加载中···");
        linearLayout = (LinearLayout) findViewById(getResources().getIdentifier("fw_gf_list_linearLayout", "id", CzUtils.getPackageName(mctx)));
        back = (RelativeLayout) findViewById(getResources().getIdentifier("fw_gf_list_back", "id", CzUtils.getPackageName(mctx)));
        listView = (ListView) findViewById(getResources().getIdentifier("fw_gf_list_listView", "id", CzUtils.getPackageName(mctx)));
        not = (RelativeLayout) findViewById(getResources().getIdentifier("fw_gf_list_not", "id", CzUtils.getPackageName(mctx)));
    }

    @Override
    public void initListener() {
        gfListAdapter = new GFListAdapter(mctx, false);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        gfListAdapter.setButtonClickListener(new GFListAdapter.OnButtonClickListener() {
            @Override
            public void OnButtonClick(View view, int position, int status) {
                // The status comes from the adapter: 0 starts a claim with the dialog shown, and 1
                // copies the stored code; any other value does nothing.
                switch (status) {
                    case 0:
                        loadingDialog.show();
                        loadingDialog.setAnimation();
                        GFReceive(userId, list.get(position).getId() + "");
                        break;
                    case 1:
                        // Copying needs no request, because the code is read from the row already
                        // held in list.
                        showToast("复制成功");
                        plainText(list.get(position).getGiftCode());
                        break;
                }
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
        // No window attributes are set on this dialog, so it opens at its default placement.
        loadingDialog.show();
        loadingDialog.setAnimation();

        getGFList(userId, false);
    }

    @Override
    public void processClick(View v) {

    }


    private void getGFList(String userId, final boolean isRefresh) {
        // The TreeMap orders only the keys, so the Integer giftType value can sit among the String
        // values.
        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("gameId", KSDKMsgUtil.getGameId(mctx));
        params.put("platformCode", "klwbuy");
        params.put("nonceStr", SignUtils.getUUID());
        params.put("userId", userId);
        params.put("token", KSDKMsgUtil.getToken(mctx));
        // A fixed gift type is sent with every list request.
        params.put("giftType", 1);
        String data = SignUtils.moveBase64(params, SignUtils.signForInspiry(params, KSDKMsgUtil.getKey(mctx)));
        klwsdkApi.getGFList(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GFListBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.loaddailogClosed();
                        showToast("数据请求失败，请检查当前网络");
                    }

                    @Override
                    public void onNext(GFListBody gfListBody) {
                        // The body, its data and the gift list must all be non-null and the code
                        // must be 200 before the list is used; otherwise a non-null body only
                        // closes the dialog and shows its message.
                        if (gfListBody != null && gfListBody.getData() != null
                                && gfListBody.getData().getGiftList() != null && gfListBody.getCode() == 200) {
                            list = gfListBody.getData().getGiftList();
                            gfListAdapter.refreshCpListAdapter(gfListBody.getData().getGiftList());
                            if (!isRefresh) {
                                listView.setAdapter(gfListAdapter);
                            }
                            loadingDialog.loaddailogClosed();
                            // An empty response leaves the adapter with no rows and reveals the
                            // empty-state view.
                            if (list.size() == 0) {
                                not.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (gfListBody != null) {
                                loadingDialog.loaddailogClosed();
                                showToast(gfListBody.getMessage());
                            }
                        }
                    }
                });


    }

    /**
     * Claims one gift, sending giftId and the token together with the common signed fields.
     */
    private void GFReceive(final String userId, String giftId) {
        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("gameId", KSDKMsgUtil.getGameId(mctx));
        params.put("platformCode", "klwbuy");
        params.put("giftId", giftId);
        params.put("nonceStr", SignUtils.getUUID());
        params.put("userId", userId);
        params.put("token", KSDKMsgUtil.getToken(mctx));
        String data = SignUtils.moveBase64(params, SignUtils.signForInspiry(params, KSDKMsgUtil.getKey(mctx)));
        klwsdkApi.getGFReceiveCode(data)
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
                            LoggerUtils.e("getGFReceiveCode", baseBody.toString());
                            // Copies the code returned by the claim response, not a value from the
                            // list, before the list is reloaded.
                            plainText(baseBody.getData().getGiftCode());
                            showToast("领取成功,已复制到剪切板");
                            // The reload runs in refresh mode, so it only swaps the adapter data
                            // and closes the dialog that has been open since the click.
                            getGFList(userId, true);
                        } else {
                            if (baseBody != null) {
                                loadingDialog.loaddailogClosed();
                                showToast(baseBody.getMessage());
                            }
                        }
                    }
                });
    }


    /**
     * Puts content on the system clipboard as plain text under the label "Label"; it shows no
     * toast, so callers show their own.
     */
    private void plainText(String content) {

        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        ClipData mClipData = ClipData.newPlainText("Label", content);
        cm.setPrimaryClip(mClipData);
    }
}
