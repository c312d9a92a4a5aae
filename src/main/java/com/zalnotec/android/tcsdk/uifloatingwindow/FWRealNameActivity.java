/*
 * Shows the signed-in user's real-name verification screen. If a real name is already stored, it
 * displays the stored name and ID number; otherwise it shows an entry form. One TextWatcher copies
 * both fields into name and idno and enables the confirm button only when both are non-empty. The
 * button then calls bindIdno, which signs the values and posts them through the Retrofit API built
 * in initData. On a 200 reply it saves the returned values and switches to the verified view. The
 * request is held in a CompositeSubscription that is cleared when the activity is destroyed.
 */
package com.zalnotec.android.tcsdk.uifloatingwindow;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalnotec.android.tcsdk.base.SdkBaseActivity;
import com.zalnotec.android.tcsdk.net.KLWSDKApi;
import com.zalnotec.android.tcsdk.obj.UserBindIdnoBody;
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
import rx.subscriptions.CompositeSubscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FWRealNameActivity extends SdkBaseActivity{

    /**
     * Set in getLayoutId; initViews and the later setup methods read it to resolve resources and
     * stored user data, so they depend on getLayoutId having run first.
     */
    private Context mctx;
    @Override
    public int getLayoutId() {
        mctx = this;
        // Layouts and views are looked up by name at runtime against the package returned by
        // CzUtils, not through generated R constants; getIdentifier returns 0 for a name it cannot
        // find.
        return getResources().getIdentifier("activity_floating_window_real_name","layout",CzUtils.getPackageName(mctx));
    }

    private int screenWidth;
    private int screenHeight;
    private String code;
    private String userid;

    private RelativeLayout back;
    private RelativeLayout closed;
    private Retrofit retrofit;
    private KLWSDKApi klwsdkApi;
    /**
     * Holds the bind request so onDestroy can unsubscribe it; final, so the same container lasts
     * for the whole activity.
     */
    private final CompositeSubscription requests = new CompositeSubscription();
    private LinearLayout linearLayout;
    private LoadingDialog loadingDialog;
    private LinearLayout no;
    private LinearLayout yes;
    private EditText editText_name;
    private EditText editText_sfz;
    private Button sure;
    private TextView textView_name;
    private TextView textView_idno;

    @Override
    public void initViews() {
        userid = KSDKMsgUtil.getUserId(mctx);

        loadingDialog = new LoadingDialog(mctx,"请稍等···");
        linearLayout = (LinearLayout) findViewById(getResources().getIdentifier("fw_real_name_linearLayout","id",CzUtils.getPackageName(mctx)));
        no = (LinearLayout) findViewById(getResources().getIdentifier("fw_real_name_no_linearLayout","id",CzUtils.getPackageName(mctx)));
        yes = (LinearLayout) findViewById(getResources().getIdentifier("fw_real_name_yes_linearLayout","id",CzUtils.getPackageName(mctx)));
        editText_name = (EditText) findViewById(getResources().getIdentifier("fw_real_name_edt_name","id",CzUtils.getPackageName(mctx)));
        editText_sfz = (EditText) findViewById(getResources().getIdentifier("fw_real_name_edt_sfz","id",CzUtils.getPackageName(mctx)));
        sure = (Button) findViewById(getResources().getIdentifier("fw_real_name_button_ok","id",CzUtils.getPackageName(mctx)));
        textView_name = (TextView) findViewById(getResources().getIdentifier("fw_real_name_textview_realname","id",CzUtils.getPackageName(mctx)));
        textView_idno = (TextView) findViewById(getResources().getIdentifier("fw_real_name_textview_idno","id",CzUtils.getPackageName(mctx)));
        back = (RelativeLayout) findViewById(getResources().getIdentifier("fw_real_name_back","id",CzUtils.getPackageName(mctx)));
        closed = (RelativeLayout) findViewById(getResources().getIdentifier("fw_real_name_closed","id",CzUtils.getPackageName(mctx)));
    }

    @Override
    public void initListener() {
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

        // A null or empty stored real name means the account is not yet verified, so the entry
        // form is set up instead of the verified view.
        if(KSDKMsgUtil.getRealname(mctx) != null && !KSDKMsgUtil.getRealname(mctx).equals("")){
            setYes();
        }else {
            yes.setVisibility(View.GONE);
            no.setVisibility(View.VISIBLE);
            // Starts disabled; only the text watcher turns it on, once both fields have text.
            sure.setEnabled(false);
            // Both fields share one watcher, which reads both fields on every change, so editing
            // either one refreshes name and idno together.
            editText_name.addTextChangedListener(textWatcher);
            editText_sfz.addTextChangedListener(textWatcher);
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.show();
                    loadingDialog.setAnimation();
                    // name and idno are the fields last written by the text watcher; the EditTexts
                    // are not read again here.
                    bindIdno(userid, name, idno);
                }
            });
        }
    }

    @Override
    public void processClick(View v) {

    }

    @Override
    public void initData() {
        // The confirm button's click calls bindIdno, which uses klwsdkApi, so this must have run
        // before the form is used.
        retrofit = new Retrofit.Builder()
                .baseUrl(CzUtils.getDomainName(mctx))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        klwsdkApi = retrofit.create(KLWSDKApi.class);
    }

    /**
     * Reads the values back from KSDKMsgUtil storage, so after a successful bind it shows what was
     * saved from the server reply.
     */
    private void setYes(){
        yes.setVisibility(View.VISIBLE);
        no.setVisibility(View.GONE);
        textView_name.setText("真实姓名："+KSDKMsgUtil.getRealname(mctx));
        textView_idno.setText("身份证号码："+KSDKMsgUtil.getIdno(mctx));
    }

    private boolean result = true;
    private int time = 60,count = 0;
    /**
     * Written by the text watcher on every keystroke and read by the confirm click.
     */
    private String name, idno;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            name = editText_name.getText().toString();
            idno = editText_sfz.getText().toString();
            boolean canNext;
            // TextUtils.isEmpty treats null and "" as empty, but whitespace is not trimmed, so a
            // name of " " still enables the button.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idno)) {
                canNext = true;
            } else {
                canNext = false;
            }
            sure.setEnabled(canNext);
            if (canNext) {
                sure.setBackgroundDrawable(getResources().getDrawable(
                        getResources().getIdentifier("button_login",
                                "drawable",
                                CzUtils.getPackageName(mctx))));
            } else {
                sure.setBackgroundDrawable(getResources().getDrawable(
                        getResources().getIdentifier("button_login2",
                                "drawable",
                                CzUtils.getPackageName(mctx))));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void bindIdno(String userId, String realname, String idno){
        // A TreeMap keeps the String keys in natural order (deviceId, gameId, idno, nonceStr,
        // platformCode, realname, userId), so the map reaches the signing call in the same key
        // order whatever the insertion order.
        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("gameId",KSDKMsgUtil.getGameId(mctx));
        params.put("platformCode", "klwbuy");
        // A fresh nonce is put in for each call, so two binds with identical inputs still carry
        // different parameter sets.
        params.put("nonceStr", SignUtils.getUUID());
        params.put("userId",userId);
        params.put("realname", realname);
        params.put("idno", idno);
        // The signature is computed first, then passed with the same map to moveBase64, which
        // produces the single data string the API method takes.
        String sign = SignUtils.signForInspiry(params,KSDKMsgUtil.getKey(mctx));
        String data = SignUtils.moveBase64(params, sign);

        // subscribeOn(io) runs the network call off the main thread; observeOn(mainThread) lets
        // the callbacks update views and the dialog.
        requests.add(klwsdkApi.getBindIdno(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserBindIdnoBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The loading dialog is closed on every outcome: here on failure, and in
                        // both onNext branches.
                        loadingDialog.loaddailogClosed();
                        LoggerUtils.i("KLWSDK","UserBindIdnoOnError:"+e.toString());
                        showToast("实名认证失败，请检查当前网络！");
                    }

                    @Override
                    public void onNext(UserBindIdnoBody baseBody) {
                        LoggerUtils.i("KLWSDK","UserBindIdnoBody:"+baseBody);
                        if(baseBody != null && baseBody.getCode() == 200){
                            // Stores the name and ID number from the server's data, not the typed
                            // values; setYes then displays them from storage.
                            KSDKMsgUtil.saveRealname(mctx, baseBody.getData().getRealname());
                            KSDKMsgUtil.saveIdno(mctx, baseBody.getData().getIdno());
                            setYes();
                            loadingDialog.loaddailogClosed();
                        }else{
                            loadingDialog.loaddailogClosed();
                            // A null body closes the dialog without showing any message.
                            if(baseBody != null){
                                showToast(baseBody.getMessage());
                            }
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // clear unsubscribes a pending bind so its callbacks do not run against a destroyed
        // activity; the container itself stays usable.
        requests.clear();
        super.onDestroy();
    }
}
