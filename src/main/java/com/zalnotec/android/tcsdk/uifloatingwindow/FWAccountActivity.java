/*
 * Shows the signed-in user's account details on a floating-window screen and lets the user change
 * location and occupation. Every time the screen resumes it sends a signed request for the profile
 * and fills the TextViews. The phone number and ID number are masked, and empty server fields
 * leave the layout defaults in place. Tapping the occupation field opens a bottom picker popup,
 * and tapping the location field opens a province/city wheel. Both send a signed edit request
 * through editUserInfo, which updates the matching TextView only on success. mctx is assigned only
 * in getLayoutId, and klwsdkApi only in initData, so both must run before the view and network
 * methods that read them.
 */
package com.zalnotec.android.tcsdk.uifloatingwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalnotec.android.citypickerview.bean.CityBean;
import com.zalnotec.android.citypickerview.bean.DistrictBean;
import com.zalnotec.android.citypickerview.bean.ProvinceBean;
import com.zalnotec.android.citypickerview.citywheel.CityConfig;
import com.zalnotec.android.citypickerview.style.Interface.OnCityItemClickListener;
import com.zalnotec.android.citypickerview.style.citypickerview.CityPickerView;
import com.zalnotec.android.tcsdk.base.SdkBaseActivity;
import com.zalnotec.android.tcsdk.net.KLWSDKApi;
import com.zalnotec.android.tcsdk.obj.BaseBody;
import com.zalnotec.android.tcsdk.obj.UserInfoBody;
import com.zalnotec.android.tcsdk.tools.KSDKMsgUtil;
import com.zalnotec.android.tcsdk.tools.LoggerUtils;
import com.zalnotec.android.tcsdk.tools.SignUtils;
import com.zalnotec.android.tcsdk.ui.dialog.LoadingDialog;
import com.zalnotec.android.tcsdk.ui.view.CommonPopWindow;
import com.zalnotec.android.tcsdk.ui.view.PickerScrollView;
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

public class FWAccountActivity extends SdkBaseActivity implements CommonPopWindow.ViewClickListener{
    private Context mctx;
    private Retrofit retrofit;
    private KLWSDKApi klwsdkApi;
    private LoadingDialog loadingDialog;
    private RelativeLayout back;
    private TextView mobile;
    private TextView idno;
    private TextView birth;
    private TextView sex;
    private TextView textView_province;
    private TextView textView_vocation;
    private ImageView imageView;
    /**
     * Holds the most recent value reported by the occupation picker. It is never reset, so a
     * choice made in one popup is still set when the popup is reopened.
     */
    private String categoryName;//选择的底部pop职业名称
    /**
     * Options for the occupation picker, filled in initData and handed to PickerScrollView in
     * getChildView.
     */
    private List<String> datasBeanList = new ArrayList<>();
    //省市区联动相关
    private int visibleItems = 5;
    private boolean isProvinceCyclic = false;
    private boolean isCityCyclic = false;
    private boolean isDistrictCyclic = false;
    private boolean isShowBg = true;//是否进行渐变黑色背景
    private boolean isShowGAT = true;   //是否显示港澳台地区
    private String defaultProvinceName = "江苏";
    private String defaultCityName = "常州";
    private String defaultDistrict = "新北区";
    public CityConfig.WheelType mWheelType = CityConfig.WheelType.PRO_CITY;
    CityPickerView mCityPickerView = new CityPickerView();

    @Override
    public int getLayoutId() {
        // mctx is set here rather than in a field initializer, so every later getIdentifier lookup
        // depends on this method having run first.
        mctx = this;
        return getResources().getIdentifier("activity_floating_window_account",
                "layout", CzUtils.getPackageName(mctx));
    }

    @Override
    public void initViews() {
        loadingDialog = new LoadingDialog(mctx, "请稍等···");
        // Every view is found by resource name in the host package. A name missing from the layout
        // yields id 0, findViewById returns null, and initListener then fails when it sets
        // listeners on these fields.
        back = (RelativeLayout) findViewById(getResources().getIdentifier("fw_account_back",
                "id", CzUtils.getPackageName(mctx)));
        mobile = (TextView) findViewById(getResources().getIdentifier("fw_account_text_mobile",
                "id", CzUtils.getPackageName(mctx)));
        idno = (TextView) findViewById(getResources().getIdentifier("fw_account_text_idno",
                "id", CzUtils.getPackageName(mctx)));
        textView_province = (TextView) findViewById(getResources().getIdentifier("fw_account_text_province",
                "id", CzUtils.getPackageName(mctx)));
        birth = (TextView) findViewById(getResources().getIdentifier("fw_account_text_birth",
                "id", CzUtils.getPackageName(mctx)));
        sex = (TextView) findViewById(getResources().getIdentifier("fw_account_text_sex",
                "id", CzUtils.getPackageName(mctx)));
        textView_vocation = (TextView) findViewById(getResources().getIdentifier("fw_account_text_vocation",
                "id", CzUtils.getPackageName(mctx)));
        imageView = (ImageView)findViewById(getResources().getIdentifier("fw_account_img",
                "id", CzUtils.getPackageName(mctx)));
    }

    @Override
    public void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();//返回
            }
        });
        mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses the locally stored mobile number, not the text shown on screen. A
                // null or empty value goes to the binding screen, and any other value goes to
                // FWMobileBind2Activity.
                if(KSDKMsgUtil.getMobile(mctx) == null || KSDKMsgUtil.getMobile(mctx).equals("")){//手机号码 没有 绑定
                    jumpActivity(FWMobileBindActivity.class,false);
                }else {//有手机号码
                    jumpActivity(FWMobileBind2Activity.class,false);
                }
            }
        });
        idno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(FWRealNameActivity.class,false);//身份证号
            }
        });

        textView_vocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAddressSelectorPopup(v);//选择职业
            }
        });
        textView_province.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wheel();//联动选择地址
            }
        });
    }

    @Override
    public void initData() {
        // The base URL comes from CzUtils.getDomainName at runtime. Responses are parsed with Gson
        // and returned as RxJava Observables, which the subscribe chains below depend on.
        retrofit = new Retrofit.Builder()
                .baseUrl(CzUtils.getDomainName(mctx))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        klwsdkApi = retrofit.create(KLWSDKApi.class);

        // Indexes 0 to 7 are added in sequence, so each add appends. The picker shows the items in
        // this order.
        datasBeanList.add(0, "军人");
        datasBeanList.add(1, "私企老板");
        datasBeanList.add(2, "私企员工");
        datasBeanList.add(3, "教育");
        datasBeanList.add(4, "学生");
        datasBeanList.add(5, "国企老板");
        datasBeanList.add(6, "自营");
        datasBeanList.add(7, "其他");

        mCityPickerView.init(this);//联动初始化
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// The profile is fetched on every resume, not only once. Changes made in the bind or
    	// real-name screens therefore appear when the user returns here.
    	getUserInfo();
    }
    

    @Override
    public void processClick(View v) {

    }


    private void getUserInfo(){
        // A TreeMap keeps keys in ascending order, so signing and encoding always see the
        // parameters in the same order no matter how they were inserted.
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("gameId", KSDKMsgUtil.getGameId(mctx));
        params.put("platformCode", "klwbuy");
        params.put("nonceStr", SignUtils.getUUID());
        params.put("userId", KSDKMsgUtil.getUserId(mctx));
        params.put("token", KSDKMsgUtil.getToken(mctx));
        // The sign is computed over all parameters with the stored key, then packed together with
        // them by moveBase64 into the single string the API receives.
        String sign = SignUtils.signForInspiry(params,KSDKMsgUtil.getKey(mctx));
        String data = SignUtils.moveBase64(params,sign);
        // The request runs on the IO scheduler and callbacks run on the main thread, so onNext and
        // onError can touch views directly.
        klwsdkApi.getUserInfo(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("用户信息获取失败，请检查当前网络！");
                    }

                    @Override
                    public void onNext(UserInfoBody userInfoBody) {
                        // Only code 200 fills the views. Any other non-null response shows the
                        // server message as a toast.
                        if(userInfoBody!=null&&userInfoBody.getCode()==200){
                            if(!userInfoBody.getData().getMobile().equals("")){
                                // Characters 3 to 6 are replaced with four asterisks, so
                                // 13812345678 shows as 138****5678.
                                mobile.setText(new StringBuilder(userInfoBody.getData().getMobile()).replace(3,7,"****").toString());//手机号码做处理
                            }
                            if(!userInfoBody.getData().getIdno().equals("")){
                                // Characters 6 to 13 are replaced with eight asterisks, so an
                                // 18-character ID keeps its first six and last four characters.
                                idno.setText(new StringBuilder(userInfoBody.getData().getIdno()).replace(6,14,"********").toString());//身份证做处理
                            }
                            if(!userInfoBody.getData().getProvince().equals("")){
                                // Province and city are shown together, separated by a space, and
                                // only when the province is non-empty. The city is appended even
                                // if it is empty.
                                textView_province.setText(userInfoBody.getData().getProvince()+" "+userInfoBody.getData().getCity());
                            }
                            if(!userInfoBody.getData().getBirth().equals("")){
                                birth.setText(userInfoBody.getData().getBirth());
                            }
                            if(!userInfoBody.getData().getSex().equals("")){
                                sex.setText(userInfoBody.getData().getSex());
                                // Only the value 女 swaps the avatar drawable. Any other non-empty
                                // sex leaves the layout's image unchanged.
                                if(userInfoBody.getData().getSex().equals("女")){
                                    imageView.setImageDrawable(getResources().getDrawable(getResources().getIdentifier(
                                            "klwsdk_icon_xx",
                                            "drawable", CzUtils.getPackageName(mctx))));
                                }
                            }
                            if(!userInfoBody.getData().getVocation().equals("")){
                                textView_vocation.setText(userInfoBody.getData().getVocation());
                            }
                        }else if (userInfoBody != null) {
                            showToast(userInfoBody.getMessage());
                        }
                    }
                });
    }
    /*修改用户信息*/
        private void editUserInfo(final String province ,final String city ,final String vocation) {
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("deviceId", KSDKMsgUtil.getDeviceId(mctx));
        params.put("gameId", KSDKMsgUtil.getGameId(mctx));
        params.put("platformCode", "klwbuy");
        params.put("nonceStr", SignUtils.getUUID());
        params.put("userId", KSDKMsgUtil.getUserId(mctx));
        params.put("token", KSDKMsgUtil.getToken(mctx));
        // A null argument leaves its key out of the request, so each caller sends only what it
        // changes. The location picker passes null for occupation, and the occupation popup passes
        // null for province and city.
        if(province!=null){//省
            params.put("province",province);
        }
        if(city!=null){//市
            params.put("city", city);
        }
        if(vocation!=null) {//职业
            params.put("vocation", vocation );
        }
        String sign = SignUtils.signForInspiry(params,KSDKMsgUtil.getKey(mctx));
        String data = SignUtils.moveBase64(params,sign);
        klwsdkApi.getUserEdit(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("用户信息更改失败，请检查当前网络！");
                        // Both callers show loadingDialog before calling this method, so each
                        // result path closes it.
                        loadingDialog.loaddailogClosed();
                    }

                    @Override
                    public void onNext(BaseBody baseBody) {

                        if (baseBody != null && baseBody.getCode() == 200) {
                            loadingDialog.loaddailogClosed();
                            // Views are updated from the values that were sent, not from the
                            // response, and only after a 200 reply. A failed edit leaves the old
                            // text in place.
                            if(province!=null){//省市更改
                                textView_province.setText(province+" "+city);
                            }
                            if(vocation!=null) {//职业更改
                                textView_vocation.setText(vocation);
                            }
                            LoggerUtils.i("SSF_getUseredit",baseBody.toString());

                        } else {
                            showToast(baseBody.getMessage());
                            loadingDialog.loaddailogClosed();
                        }
                    }
                });
    }

    /*底部选择职业控件*/
    private void setAddressSelectorPopup(View view) {
        // The popup fills the screen width and takes 30% of the screen height, rounded. A
        // 1920-pixel-high screen gives a 576-pixel popup.
        int screenHeigh = this.getResources().getDisplayMetrics().heightPixels;
        CommonPopWindow.newBuilder()
                .setView(getResources().getIdentifier("pop_picker_selector_bottom", "layout", CzUtils.getPackageName(mctx)))
                .setBackgroundDrawable(new BitmapDrawable())
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(screenHeigh * 0.3f))
                .setViewOnClickListener(this)
                .setBackgroundDarkEnable(true)
                .setBackgroundAlpha(1f)
                .setBackgroundDrawable(new ColorDrawable(0xff999999))
                .build(this)
                .showAsBottom(view);
    }

    @Override
    public void getChildView(final PopupWindow mPopupWindow, View view, int mLayoutResId) {
        // CommonPopWindow calls this with the inflated popup view. Both child views are found by
        // name inside that view, not in the activity layout.
        TextView imageBtn = (TextView) view.findViewById(getResources().getIdentifier("img_guanbi",
                "id", CzUtils.getPackageName(mctx)));   //关闭popupWindow按钮

        PickerScrollView addressSelector = (PickerScrollView) view.findViewById(getResources()
                .getIdentifier("address", "id", CzUtils.getPackageName(mctx)));
        addressSelector.setData(datasBeanList);
        addressSelector.setOnSelectListener(new PickerScrollView.onSelectListener() {

            @Override
            public void onSelect(String pickers) {
                categoryName = pickers;
            }
        });
        imageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until the picker has reported a non-empty selection. Until then
                // categoryName is null and the user only sees a prompt.
                if(categoryName!=null&&!categoryName.equals("")) {
                    mPopupWindow.dismiss();
                    loadingDialog.show();
                    loadingDialog.setAnimation();
                    // The popup is dismissed and the loading dialog shown before the request
                    // starts. editUserInfo closes the dialog in every result path.
                    editUserInfo(null ,null , categoryName);
                }else {
                    showToast("请先选择");
                }

            }
        });
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /*所有联动地址控件--底部popupWindow*/
    private void wheel(){
        //配置文件
        CityConfig cityConfig = new CityConfig.Builder()
                .title("选择城市")
                .visibleItemsCount(visibleItems)
                .province(defaultProvinceName)
                .city(defaultCityName)
                .district(defaultDistrict)
                .provinceCyclic(isProvinceCyclic)
                .cityCyclic(isCityCyclic)
                .districtCyclic(isDistrictCyclic)
                .setCityWheelType(mWheelType)
                .setCustomItemLayout(getResources().getIdentifier("item_city",
                        "layout", CzUtils.getPackageName(mctx)))
                .setCustomItemTextViewId(getResources().getIdentifier("item_city_name_tv", "id", CzUtils.getPackageName(mctx)))
                .setShowGAT(isShowGAT)
                .build();
        //设置配置文件
        mCityPickerView.setConfig(cityConfig);

        //设置监听器
        mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // Only province and city names are sent, and occupation is null, so the stored
                // occupation is left unchanged.
                loadingDialog.show();
                loadingDialog.setAnimation();
                editUserInfo( province.getName() , city.getName() , null);
            }

            @Override
            public void onCancel() {

            }
        });

        // The config and listener must both be set before this call, since showCityPicker opens
        // the wheel built from them.
        mCityPickerView.showCityPicker();
    }
}
