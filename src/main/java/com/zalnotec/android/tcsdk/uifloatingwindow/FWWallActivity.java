/*
 * Shows a square wallet panel that loads the user's balance, preset amounts and enabled payment
 * channels from the server, lets the user pick or type an amount, and starts a payment through one
 * of two channels. initData builds the Retrofit client, sizes the panel and makes the first
 * getWallInfo call. Its reply fills mList, pList, wx and amount, then drives setButton and setPay.
 * The shared amount field is written by the preset buttons, the text watcher and the server
 * default, and is read by whichever pay panel is tapped. After a successful payment, and on every
 * resume except the first, getWallInfo runs again in refresh mode and only the balance label
 * changes.
 */
package com.zalnotec.android.tcsdk.uifloatingwindow;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalnotec.android.tcsdk.base.SdkBaseActivity;
import com.zalnotec.android.tcsdk.install.InstallApkUtil;
import com.zalnotec.android.tcsdk.mpay.JPay;
import com.zalnotec.android.tcsdk.mpay.wxpay.WXPay;
import com.zalnotec.android.tcsdk.net.KLWSDKApi;
import com.zalnotec.android.tcsdk.obj.PYALBody;
import com.zalnotec.android.tcsdk.obj.PYPNBody;
import com.zalnotec.android.tcsdk.obj.WallInfoBody;
import com.zalnotec.android.tcsdk.tools.KSDKMsgUtil;
import com.zalnotec.android.tcsdk.tools.LoggerUtils;
import com.zalnotec.android.tcsdk.tools.SignUtils;
import com.zalnotec.android.tcsdk.ui.dialog.LoadingDialog;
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
 * Acts as the click listener only for the six preset buttons and the amount box, which initViews
 * registers. The back, close and two pay panels get their own anonymous listeners in initListener.
 */
public class FWWallActivity extends SdkBaseActivity implements View.OnClickListener {
    /**
     * The activity itself. It is assigned in getLayoutId, and every resource lookup and
     * KSDKMsgUtil call in the other lifecycle methods reads it, so they rely on getLayoutId having
     * run first.
     */
    private Context mctx;
    private Retrofit retrofit;
    /**
     * Typed service created from retrofit in initData. All three request methods post their signed
     * body through it.
     */
    private KLWSDKApi klwsdkApi;

    /**
     * Read only in initData, where the shorter of the two dimensions becomes the side of the
     * square panel.
     */
    private int screenHeight;
    private int screenWidth;
    private String userId;

    /**
     * Preset amounts split from the server's comma-separated mlist. Index k labels button k+1, and
     * tapping that button copies the entry into amount.
     */
    private String[] mList;
    /**
     * Channel codes split from plist. setPay shows the alipay panel for "2" and the wxpay panel
     * for "3".
     */
    private String[] pList;
    /**
     * Selects what a wxpay tap does: "APP" goes to installApk and "MWEB" opens WXPay. With null or
     * any other value, the tap does nothing.
     */
    private String wx;
    private String amount_of_money;
    /**
     * Holds "100" until the first wall-info reply replaces it with getAmountDefault. It is sent as
     * productCode for the alipay order, as the last field of the plugin data string, and in the
     * WXPay bundle.
     */
    private String amount = "100";
    /**
     * Makes onResume skip its refresh once, because initData already loads the full wall info.
     * Every later resume, for example after returning from WXPay or the plugin, refreshes the
     * balance.
     */
    private boolean firstVisitWXH5PayUrl = true;

    /**
     * Shown before each request and closed in onError or in the non-null branches of onNext.
     */
    private LoadingDialog loadingDialog;

    private LinearLayout linearLayout;

    private RelativeLayout back;
    private RelativeLayout closed;
    private TextView textView_bal;
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;
    private EditText editText;
    private RelativeLayout wxpay;
    private RelativeLayout alipay;

    @Override
    public int getLayoutId() {
        // mctx is set here so the layout name lookup below, and every later method, has a context.
        // The layout is resolved by name in the package that CzUtils reports, not through a
        // generated R field.
        mctx = this;
        return getResources().getIdentifier("activity_floating_window_wall", "layout", CzUtils.getPackageName(mctx));
    }

    @Override
    public void initViews() {
        // Read once. Every request and the plugin data string use this stored copy.
        userId = KSDKMsgUtil.getUserId(mctx);
        loadingDialog = new LoadingDialog(mctx, "加载中···");

        // Each view is found by its resource name in the same package, so renaming a layout id
        // breaks the matching getIdentifier string here and in onClick.
        linearLayout = (LinearLayout) findViewById(getResources().getIdentifier("fw_wall_linearLayout", "id", CzUtils.getPackageName(mctx)));
        back = (RelativeLayout) findViewById(getResources().getIdentifier("fw_wall_back", "id", CzUtils.getPackageName(mctx)));
        closed = (RelativeLayout) findViewById(getResources().getIdentifier("fw_wall_closed", "id", CzUtils.getPackageName(mctx)));
        textView_bal = (TextView) findViewById(getResources().getIdentifier("fw_wall_textview_bal", "id", CzUtils.getPackageName(mctx)));
        button1 = (Button) findViewById(getResources().getIdentifier("fw_wall_button1", "id", CzUtils.getPackageName(mctx)));
        button2 = (Button) findViewById(getResources().getIdentifier("fw_wall_button2", "id", CzUtils.getPackageName(mctx)));
        button3 = (Button) findViewById(getResources().getIdentifier("fw_wall_button3", "id", CzUtils.getPackageName(mctx)));
        button4 = (Button) findViewById(getResources().getIdentifier("fw_wall_button4", "id", CzUtils.getPackageName(mctx)));
        button5 = (Button) findViewById(getResources().getIdentifier("fw_wall_button5", "id", CzUtils.getPackageName(mctx)));
        button6 = (Button) findViewById(getResources().getIdentifier("fw_wall_button6", "id", CzUtils.getPackageName(mctx)));
        alipay = (RelativeLayout) findViewById(getResources().getIdentifier("fw_wall_pay_aliapy", "id", CzUtils.getPackageName(mctx)));
        wxpay = (RelativeLayout) findViewById(getResources().getIdentifier("fw_wall_pay_wxpay", "id", CzUtils.getPackageName(mctx)));
        editText = (EditText) findViewById(getResources().getIdentifier("fw_wall_edt_amount", "id", CzUtils.getPackageName(mctx)));

        // These seven views route to this activity's onClick, where each button id is compared
        // against a name resolved at click time.
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);
        button6.setOnClickListener(this);
        editText.setOnClickListener(this);
        // textWatcher is a field initializer, so it already exists when initViews runs. Every
        // change to the box, including the setText("") calls in onClick, rewrites amount.
        editText.addTextChangedListener(textWatcher);
    }

    @Override
    public void initListener() {
        // Back and close both just finish the activity, with no cleanup of a pending request.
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

        alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading dialog and asks the server for an order for the current
                // amount. The dialog is closed in the request's callbacks.
                loadingDialog.show();
                loadingDialog.setAnimation();
                getPyAlipayString(userId,amount); //支付
            }
        });
        wxpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses the wxpay route from the server's wx value. Only "APP" shows the loading
                // dialog, and installApk closes it on both of its paths.
                if (wx != null && wx.equals("APP")) {
                    loadingDialog.show();
                    loadingDialog.setAnimation();
                    installApk();
                } else if (wx != null && wx.equals("MWEB")) {
                    // Passes the amount and a "wall" marker to WXPay. Because firstVisitWXH5PayUrl
                    // is already false by then, coming back triggers a balance refresh in
                    // onResume.
                    Bundle bundle = new Bundle();
                    bundle.putString("amount", amount);
                    bundle.putString("activity", "wall");
                    jumpActivity(WXPay.class, bundle, false);
                }
            }
        });
    }

    @Override
    public void initData() {
        // The base URL comes from CzUtils.getDomainName. The Gson converter parses replies into
        // the body classes, and the RxJava adapter makes the API methods return observables that
        // the request methods subscribe to.
        retrofit = new Retrofit.Builder()
                .baseUrl(CzUtils.getDomainName(mctx))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        klwsdkApi = retrofit.create(KLWSDKApi.class);

        screenHeight = CzUtils.getScreenHeight(mctx);
        screenWidth = CzUtils.getScreenWidth(mctx);

        // Makes the panel a square whose side is the shorter screen dimension, and places the
        // loading dialog relative to it. In portrait 1080x1920, the panel is 1080x1080 and the
        // dialog is bottom-aligned with y = 540 − dip2px(70)/2, so y = 435 if dip2px(70) returns
        // 210. Equal width and height take the else branch.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        Window loadingWindow = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = loadingWindow.getAttributes();

        if (screenWidth < screenHeight) {
            layoutParams.height = screenWidth;
            layoutParams.width = screenWidth;
            loadingWindow.setGravity(Gravity.BOTTOM);
            lp.x = 0;
            lp.y = (screenWidth / 2) - (CzUtils.dip2px(mctx, 70) / 2);
        } else {
            layoutParams.height = screenHeight;
            layoutParams.width = screenHeight;
            // In landscape the dialog is left-aligned and shifted right by half the panel side
            // minus half of dip2px(60). At 1920x1080, x = 540 − 90 = 450 if dip2px(60) returns
            // 180.
            loadingWindow.setGravity(Gravity.LEFT);
            lp.x = (screenHeight / 2) - (CzUtils.dip2px(mctx, 60) / 2);
            lp.y = 0;
        }
        // The edited x and y take effect only once written back through setAttributes.
        loadingWindow.setAttributes(lp);
        linearLayout.setLayoutParams(layoutParams);

        // The first load uses isRefresh false, so its reply fills the buttons, channels, wx and
        // default amount. The dialog is closed by that reply's callback.
        loadingDialog.show();
        loadingDialog.setAnimation();
        getWallInfo(userId, false);
    }

    /**
     * Left empty; clicks are handled by onClick and the anonymous listeners.
     */
    @Override
    public void processClick(View v) {
    }

    @Override
    protected void onResume() {
        // The first onResume follows initData's full load, so only the flag is cleared. Later
        // resumes only refresh the balance, keeping the user's chosen amount.
        if (firstVisitWXH5PayUrl) {
            firstVisitWXH5PayUrl = false;
        } else {
            getWallInfo(userId, true);
        }
        super.onResume();
    }

    /*
    获取钱包信息
     */
    private void getWallInfo(String userId, final boolean isRefresh) {
        // TreeMap keeps the keys sorted, so signForInspiry sees the same key order on every call.
        // nonceStr is a new UUID each time. The params and the signature made with
        // KSDKMsgUtil.getKey are combined by moveBase64 into the single string sent to the API.
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("deviceType", 2);
        params.put("gameId", KSDKMsgUtil.getGameId(mctx));
        params.put("channelId", KSDKMsgUtil.getChlId(mctx));
        params.put("platformCode", "klwbuy");
        params.put("nonceStr", SignUtils.getUUID());
        params.put("userId", userId);
        String wallInfoBody = SignUtils.moveBase64(params, SignUtils.signForInspiry(params, KSDKMsgUtil.getKey(mctx)));
        LoggerUtils.e("wallInfoBody", wallInfoBody);
        // The request runs on the io scheduler, and the callbacks run on the main thread so they
        // can touch views and the dialog.
        klwsdkApi.getWallInfo(wallInfoBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WallInfoBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both the first load and refreshes end here on a network error: the
                        // dialog closes and a load-failure toast is shown.
                        loadingDialog.loaddailogClosed();
                        showToast("数据加载失败，请检查当前网络");
                    }

                    @Override
                    public void onNext(WallInfoBody wallInfoBody) {
                        LoggerUtils.e("wallInfoBody", wallInfoBody.toString());
                        // Code 200 is success. A refresh only updates the balance, so the selected
                        // amount and button labels stay as they are. A full load splits the lists;
                        // for example, mlist "6,30,98" gives three buttons labelled 6, 30 and 98,
                        // and amount becomes the server default.
                        if (wallInfoBody != null && wallInfoBody.getCode() == 200) {
                            if (isRefresh) {
                                textView_bal.setText(wallInfoBody.getBal());
                            } else {
                                textView_bal.setText(wallInfoBody.getBal());
                                mList = wallInfoBody.getMlist().split(",");
                                pList = wallInfoBody.getPlist().split(",");
                                wx = wallInfoBody.getWx();
                                amount = wallInfoBody.getAmountDefault();
                                setButton(); //设置按钮文字
                                setPay(); //设置支付按钮是否显示
                            }
                            loadingDialog.loaddailogClosed();
                        } else if (wallInfoBody != null) {
                            loadingDialog.loaddailogClosed();
                            showToast(wallInfoBody.getMessage());
                        }
                    }
                });
    }

    /*
    获取PY支付宝订单
     */
    private void getPyAlipayString(String userId, String productCode) {
        // Same signed form as getWallInfo, plus rType and the chosen amount as productCode.
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("rType", 1);
        params.put("deviceType", 2);
        params.put("gameId", KSDKMsgUtil.getGameId(mctx));
        params.put("channelId", KSDKMsgUtil.getChlId(mctx));
        params.put("platformCode", "klwbuy");
        params.put("nonceStr", SignUtils.getUUID());
        params.put("userId", userId);
        params.put("productCode", productCode);

        String pyalBody = SignUtils.moveBase64(params, SignUtils.signForInspiry(params, KSDKMsgUtil.getKey(mctx)));
        klwsdkApi.getPyAlipayString(pyalBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PYALBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.loaddailogClosed();
                        showToast("支付请求失败，请检查当前网络");
                    }

                    @Override
                    public void onNext(PYALBody pyalBody) {
                        LoggerUtils.e("getPyAlipayString", pyalBody.toString());
                        // On 200, the dialog is closed before JPay takes over with the order's
                        // request string. Error and cancel only show a toast. Success reopens the
                        // dialog and refreshes the balance, and the refresh reply closes the
                        // dialog again.
                        if (pyalBody != null && pyalBody.getCode() == 200) {
                            loadingDialog.loaddailogClosed();
                            JPay.getIntance(FWWallActivity.this).toAliPay(pyalBody.getData().getRequestString(), new JPay.JPayListener() {
                                @Override
                                public void onPaySuccess() {
                                    loadingDialog.show();
                                    loadingDialog.setAnimation();
                                    showToast("支付成功");
                                    // Names the field explicitly, because the enclosing method's
                                    // parameter is also called userId.
                                    getWallInfo(FWWallActivity.this.userId, true);
                                }

                                @Override
                                public void onPayError(int error_code, String message) {
                                    showToast("支付失败");
                                }

                                @Override
                                public void onPayCancel() {
                                    showToast("支付取消");
                                }
                            });
                        } else if (pyalBody != null) {
                            loadingDialog.loaddailogClosed();
                            showToast(pyalBody.getMessage());
                        }
                    }
                });
    }

    /*
    获取PY现在支付订单
     */
    private void getPyNowPayString(String userId, String productCode) {
        // Builds the same signed form as the alipay order and posts it to getPyNowPayString. On
        // code 200 it only closes the dialog and does not read the reply further.
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("rType", 1);
        params.put("deviceType", 2);
        params.put("gameId", KSDKMsgUtil.getGameId(mctx));
        params.put("channelId", KSDKMsgUtil.getChlId(mctx));
        params.put("platformCode", "klwbuy");
        params.put("nonceStr", SignUtils.getUUID());
        params.put("userId", userId);
        params.put("productCode", productCode);

        String pypnBody = SignUtils.moveBase64(params, SignUtils.signForInspiry(params, KSDKMsgUtil.getKey(mctx)));
        LoggerUtils.e("getPyAlipayString", pypnBody);
        klwsdkApi.getPyNowPayString(pypnBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PYPNBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.loaddailogClosed();
                        showToast("支付请求失败，请检查当前网络");
                    }

                    @Override
                    public void onNext(PYPNBody pyalBody) {
                        LoggerUtils.e("getPyAlipayString", pyalBody.toString());
                        if (pyalBody != null && pyalBody.getCode() == 200) {
                            loadingDialog.loaddailogClosed();
                        } else if (pyalBody != null) {
                            loadingDialog.loaddailogClosed();
                            showToast(pyalBody.getMessage());
                        }
                    }
                });
    }

    /*
    根据不同情况设置按钮文字和显示
     */
    private void setButton() {
        // Shows the first n preset buttons with the first n entries of mList, for n from 1 to 6.
        // Any other length matches no case and leaves every button unchanged. Java's split on an
        // empty string yields one empty entry, which gives button1 a blank label.
        switch (mList.length) {
            case 1:
                button1.setText(mList[0]);
                button1.setVisibility(View.VISIBLE);
                break;
            case 2:
                button1.setText(mList[0]);
                button1.setVisibility(View.VISIBLE);
                button2.setText(mList[1]);
                button2.setVisibility(View.VISIBLE);
                break;
            case 3:
                button1.setText(mList[0]);
                button1.setVisibility(View.VISIBLE);
                button2.setText(mList[1]);
                button2.setVisibility(View.VISIBLE);
                button3.setText(mList[2]);
                button3.setVisibility(View.VISIBLE);
                break;
            case 4:
                button1.setText(mList[0]);
                button1.setVisibility(View.VISIBLE);
                button2.setText(mList[1]);
                button2.setVisibility(View.VISIBLE);
                button3.setText(mList[2]);
                button3.setVisibility(View.VISIBLE);
                button4.setText(mList[3]);
                button4.setVisibility(View.VISIBLE);
                break;
            case 5:
                button1.setText(mList[0]);
                button1.setVisibility(View.VISIBLE);
                button2.setText(mList[1]);
                button2.setVisibility(View.VISIBLE);
                button3.setText(mList[2]);
                button3.setVisibility(View.VISIBLE);
                button4.setText(mList[3]);
                button4.setVisibility(View.VISIBLE);
                button5.setText(mList[4]);
                button5.setVisibility(View.VISIBLE);
                break;
            case 6:
                button1.setText(mList[0]);
                button1.setVisibility(View.VISIBLE);
                button2.setText(mList[1]);
                button2.setVisibility(View.VISIBLE);
                button3.setText(mList[2]);
                button3.setVisibility(View.VISIBLE);
                button4.setText(mList[3]);
                button4.setVisibility(View.VISIBLE);
                button5.setText(mList[4]);
                button5.setVisibility(View.VISIBLE);
                button6.setText(mList[5]);
                button6.setVisibility(View.VISIBLE);
                break;
        }
    }

    /*
    根据不同情况设置支付选择按钮
     */
    private void setPay() {
        // Shows the alipay panel for each "2" and the wxpay panel for each "3"; other codes are
        // ignored and duplicates have no extra effect. It only ever makes panels visible, never
        // hides them.
        for (int i = 0; i < pList.length; i++) {
            if (pList[i].equals("2")) {
                alipay.setVisibility(View.VISIBLE);
            } else if (pList[i].equals("3")) {
                wxpay.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each preset branch marks its own button with the button_wall drawable and white text,
        // resets the other five to button_wall_no with black text, empties the box and hides its
        // cursor, stores that button's entry as amount, and closes the keyboard.
        int i = v.getId();
        if (i == getResources().getIdentifier("fw_wall_button1", "id", CzUtils.getPackageName(mctx))) {
            button1.setBackgroundResource(getResources().getIdentifier("button_wall", "drawable", CzUtils.getPackageName(mctx)));
            button1.setTextColor(Color.WHITE);
            button2.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button2.setTextColor(Color.BLACK);
            button3.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button3.setTextColor(Color.BLACK);
            button4.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button4.setTextColor(Color.BLACK);
            button5.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button5.setTextColor(Color.BLACK);
            button6.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button6.setTextColor(Color.BLACK);
            editText.setText("");
            editText.setCursorVisible(false);
            // This must come after editText.setText(""), because the text watcher fires on that
            // call and sets amount to "". Swapping the two lines would leave amount empty.
            amount = mList[0];
            hideInput();
        } else if (i == getResources().getIdentifier("fw_wall_button2", "id", CzUtils.getPackageName(mctx))) {
            button1.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button1.setTextColor(Color.BLACK);
            button2.setBackgroundResource(getResources().getIdentifier("button_wall", "drawable", CzUtils.getPackageName(mctx)));
            button2.setTextColor(Color.WHITE);
            button3.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button3.setTextColor(Color.BLACK);
            button4.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button4.setTextColor(Color.BLACK);
            button5.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button5.setTextColor(Color.BLACK);
            button6.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button6.setTextColor(Color.BLACK);
            editText.setText("");
            editText.setCursorVisible(false);
            amount = mList[1];
            hideInput();
        } else if (i == getResources().getIdentifier("fw_wall_button3", "id", CzUtils.getPackageName(mctx))) {
            button1.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button1.setTextColor(Color.BLACK);
            button2.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button2.setTextColor(Color.BLACK);
            button3.setBackgroundResource(getResources().getIdentifier("button_wall", "drawable", CzUtils.getPackageName(mctx)));
            button3.setTextColor(Color.WHITE);
            button4.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button4.setTextColor(Color.BLACK);
            button5.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button5.setTextColor(Color.BLACK);
            button6.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button6.setTextColor(Color.BLACK);
            editText.setText("");
            editText.setCursorVisible(false);
            amount = mList[2];
            hideInput();
        } else if (i == getResources().getIdentifier("fw_wall_button4", "id", CzUtils.getPackageName(mctx))) {
            button1.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button1.setTextColor(Color.BLACK);
            button2.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button2.setTextColor(Color.BLACK);
            button3.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button3.setTextColor(Color.BLACK);
            button4.setBackgroundResource(getResources().getIdentifier("button_wall", "drawable", CzUtils.getPackageName(mctx)));
            button4.setTextColor(Color.WHITE);
            button5.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button5.setTextColor(Color.BLACK);
            button6.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button6.setTextColor(Color.BLACK);
            editText.setText("");
            editText.setCursorVisible(false);
            amount = mList[3];
            hideInput();
        } else if (i == getResources().getIdentifier("fw_wall_button5", "id", CzUtils.getPackageName(mctx))) {
            button1.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button1.setTextColor(Color.BLACK);
            button2.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button2.setTextColor(Color.BLACK);
            button3.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button3.setTextColor(Color.BLACK);
            button4.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button4.setTextColor(Color.BLACK);
            button5.setBackgroundResource(getResources().getIdentifier("button_wall", "drawable", CzUtils.getPackageName(mctx)));
            button5.setTextColor(Color.WHITE);
            button6.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button6.setTextColor(Color.BLACK);
            editText.setText("");
            editText.setCursorVisible(false);
            amount = mList[4];
            hideInput();
        } else if (i == getResources().getIdentifier("fw_wall_button6", "id", CzUtils.getPackageName(mctx))) {
            button1.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button1.setTextColor(Color.BLACK);
            button2.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button2.setTextColor(Color.BLACK);
            button3.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button3.setTextColor(Color.BLACK);
            button4.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button4.setTextColor(Color.BLACK);
            button5.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button5.setTextColor(Color.BLACK);
            button6.setBackgroundResource(getResources().getIdentifier("button_wall", "drawable", CzUtils.getPackageName(mctx)));
            button6.setTextColor(Color.WHITE);
            editText.setText("");
            editText.setCursorVisible(false);
            amount = mList[5];
            hideInput();
        } else if (i == getResources().getIdentifier("fw_wall_edt_amount", "id", CzUtils.getPackageName(mctx))) {
            button1.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button1.setTextColor(Color.BLACK);
            button2.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button2.setTextColor(Color.BLACK);
            button3.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button3.setTextColor(Color.BLACK);
            button4.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button4.setTextColor(Color.BLACK);
            button5.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button5.setTextColor(Color.BLACK);
            button6.setBackgroundResource(getResources().getIdentifier("button_wall_no", "drawable", CzUtils.getPackageName(mctx)));
            button6.setTextColor(Color.BLACK);
            editText.setCursorVisible(true);
        }
    }

    //输入框输入字符监听
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Stores the box's full text as typed, so entering 5 then 0 leaves amount as "50", and
            // clearing the box leaves "".
            amount = editText.getText().toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /*
    隐藏键盘
     */
    protected void hideInput() {
        // peekDecorView returns null if the window's decor has not been created yet. In that case
        // there is no keyboard to hide and nothing happens.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /*安装APK*/
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Request code for the storage permission prompt. It is separate from the
     * startActivityForResult code, which is also 1, because permission results arrive through a
     * different callback.
     */
    private static int REQUEST_PERMISSION_CODE = 1;

    @SuppressLint("WrongConstant")
    public void installApk() {
        // If the plugin app is installed, it is launched with a bundle. Its comma-joined data
        // field is positional: deviceId, gameId, klwbuy, a fresh UUID, userId, channelId and
        // amount, in that order. The key and the package name are also passed. Request code 1 is
        // what onActivityResult matches.
        if (InstallApkUtil.isAppInstall(mctx)) {
            LoggerUtils.e("InstallApkLog", "发现已安装，打开支付插件");
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("activity", "com.zalnotec.android.tcsdk.uifloatingwindow.FWWallActivity");
            bundle.putString("data", KSDKMsgUtil.getDeviceId(mctx) + "," + KSDKMsgUtil.getGameId(mctx) + "," +
                    "klwbuy" + "," + SignUtils.getUUID() + "," + userId + "," + KSDKMsgUtil.getChlId(mctx) + "," + amount);
            bundle.putString("notifyUrl", null);
            bundle.putString("packageName", CzUtils.getPackageName(mctx));
            bundle.putString("sdkkey", KSDKMsgUtil.getKey(mctx));
            intent.putExtras(bundle);
            intent.setClassName("com.zalnotec.pay.tcsdkwxpay", "com.zalnotec.pay.tcsdkwxpay.MainActivity");
            startActivityForResult(intent, 1);
            loadingDialog.loaddailogClosed();
        } else {
            // Without the plugin, storage permission is requested on API 22 and up if write access
            // is missing. copyAssetsFile then runs right away, without waiting for the user's
            // answer to the request.
            loadingDialog.loaddailogClosed();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE,
                            REQUEST_PERMISSION_CODE);
                }
            }
            InstallApkUtil.copyAssetsFile(mctx);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoggerUtils.e("InstallApkLog", "resultCode=" + resultCode + " requestCode=" + requestCode);
        // 10 is the result code returned by the WeChat pay plugin
        if (resultCode == 10 && requestCode == 1) {
            // Only a result with code 10 and request code 1 is handled. The success text refreshes
            // the balance with the loading dialog shown; the error and user-cancel texts only show
            // a toast; other texts are ignored. onResume runs after this and issues its own
            // balance refresh as well.
            String return_data = data.getStringExtra("return_data");
            LoggerUtils.e("InstallApkLog", "调用者返回的数据:" + return_data);
            switch (return_data) {
                case "支付成功": {
                    loadingDialog.show();
                    loadingDialog.setAnimation();
                    showToast("支付成功");
                    getWallInfo(userId, true);
                    break;
                }
                case "支付错误":
                    showToast("支付错误");
                    break;
                case "用户取消":
                    showToast("支付取消");
                    break;
            }
        }
    }
}
