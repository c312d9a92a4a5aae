/*
 * Connects SDK events to the ByteDance AppLog and GameReportHelper libraries, with start-up
 * deferred the same way. initStatisticsSDK registers a listener. On init success that listener
 * runs initTouTiao and purges stored orders not from today; on login it records deviceRegTime in
 * milliseconds. Register and synced payments are reported at once. An unsynced payment is stored
 * in toutiaoOrder only when deviceRegTime falls inside the current local day. onResume and onPause
 * are forwarded to AppLog.
 */
package cc.klw.plugin.toutiaodata;

import android.app.Activity;
import android.content.Context;

import cc.klw.framework.bean.KlwPayParam;
import cc.klw.framework.bean.KlwRoleParam;
import cc.klw.framework.plugin.IPublicPlugin;
import cc.klw.framework.plugin.IStatistics;
import cc.klw.framework.plugin.KlwPublicPlugin;
import cc.klw.framework.util.KlwLogUtil;
import cc.klw.framework.util.PlatformConfig;
import cc.klw.framework.util.StringUtil;
import cc.klw.framework.util.toutiaoOrder;
import cc.klw.openapi.KlwSDK;
import cc.klw.plugin.util.EventUtil;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;

import java.util.Calendar;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

import org.json.JSONObject;

public class toutiaoPlugin implements IStatistics {
	/**
	 * Filled from config in initTouTiao and kept for the init log.
	 */
	private String mAid;
	private String mChannel;

	// 设备注册时间
	long deviceRegTime = 0;

	/**
	 * Listener registered in initStatisticsSDK that drives start-up and captures login data.
	 */
	private IPublicPlugin publicPlugin = new IPublicPlugin() {
		@Override
		public void initSuccessData(JSONObject jsObj) {
			super.initSuccessData(jsObj);
			KlwLogUtil.d("toutiaoPlugin:initSuccessData = " + jsObj);
			// AppLog is initialized before the stale-order purge.
			initTouTiao();

			// 初始化成功时删除本地保存的非当天订单
			toutiaoOrder.removeNotTodayOrder();

		}

		@Override
		public void loginSuccess(JSONObject jsonObject) {
			super.loginSuccess(jsonObject);
			KlwLogUtil.d("toutiaoPlugin:loginSuccess = " + jsonObject);
			// 获取设备注册时间
			JSONObject data = jsonObject.optJSONObject("data");
			// When "data" is absent, deviceRegTime keeps its previous value, which is 0 before any
			// login.
			if (data != null) {
				// optLong returns 0 when the key is missing. Seconds are scaled to milliseconds,
				// so 1234 becomes 1234000.
				deviceRegTime = data.optLong("deviceRegTime", 0);
				// 秒级时间戳转为毫秒
				deviceRegTime = deviceRegTime * 1000;
			}
		}
	};

	/**
	 * getInstance creates one object lazily. Objects built with the public constructors are
	 * separate and keep their own deviceRegTime.
	 */
	private static toutiaoPlugin instance=null;

	public toutiaoPlugin() {

	}

	public toutiaoPlugin(Activity context) {

	}

	public static toutiaoPlugin getInstance(){
		if(instance==null){
			instance= new toutiaoPlugin();
		}
		return instance;
	}

	/**
	 * 初始化
	 * @param act
	 */
	@Override
	public void initStatisticsSDK(Context act) {
		KlwLogUtil.d("toutiaoPlugin:initStatisticsSDK");
		KlwPublicPlugin.getInstance().addPlugin(publicPlugin);
	}

	/**
	 * 真正初始化
	 */
	private void initTouTiao(){
		KlwLogUtil.d("toutiaoPlugin:initTouTiao");
        // AppLog is initialized with the SDK's current Activity.
        Activity activity =  KlwSDK.getInstance().getActivity();
        // The defaults "0" and "sampleplay1" apply when these config keys are missing.
        mAid = PlatformConfig.getInstance().getData("KLW_TouTiaoID", "0");
        mChannel = PlatformConfig.getInstance().getData("KLW_TouTiaoChannel", "sampleplay1");
        InitConfig config = new InitConfig(mAid, mChannel);

        config.setUriConfig(0);
        config.setEnablePlay(true);
        config.setAbEnable(true);
        config.setAutoStart(true);
        
        AppLog.init(activity,config);
        SortedMap<String,String> sdkParam = new TreeMap();
		sdkParam.put("aid",mAid);
		sdkParam.put("toutiaoChannel",mChannel);
		EventUtil.uploadSDKEventLog(EventUtil.EVENT_INIT,sdkParam);
        KlwLogUtil.d("toutiaoPlugin:initTouTiao:" + mAid +","+ mChannel);
	}
	
	
	  /**
	   * 上报注册
	   */
	@Override
	public void setRegisterSuccess(SortedMap<String,String> param) {
		try{
			String isSync  = param.get("isSync");
			String type  = param.get("type");
			String msg  = param.get("msg");
			// Boolean.parseBoolean ignores case, so "TRUE" reports but "1" or a missing value does
			// not, and only the final log runs.
			if(! StringUtil.isEmpty(isSync) && Boolean.parseBoolean(isSync)){
				GameReportHelper.onEventRegister(type,true);
				// The ids are read after the register event and uploaded as a copy.
				String ssid = AppLog.getSsid();
				String did = AppLog.getDid();
				String iid = AppLog.getIid();
				KlwLogUtil.d("toutiaoPlugin:setRegisterSuccess ssid = "+ssid);
				KlwLogUtil.d("toutiaoPlugin:setRegisterSuccess did = "+did);
				KlwLogUtil.d("toutiaoPlugin:setRegisterSuccess iid = "+iid);
				SortedMap<String,String> sdkParam = new TreeMap();
				sdkParam.put("ssid",ssid);
				sdkParam.put("did",did);
				sdkParam.put("iid",iid);
				EventUtil.uploadSDKEventLog(EventUtil.EVENT_REGISTER,sdkParam);
				KlwLogUtil.d("toutiaoPlugin:GameReportHelper.onEventRegister:"+param);
			}
		}catch(Exception e){
			e.printStackTrace();
			KlwLogUtil.e("toutiaoPlugin:setRegisterSuccess:"+param);
		}
		KlwLogUtil.d("toutiaoPlugin:setRegisterSuccess:"+param);
	}


	/**
	 * 登录回调
	 * @param param
	 */
	@Override
	public void setLoginSuccess(SortedMap<String,String> param) {
		KlwLogUtil.d("toutiaoPlugin:setLoginSuccess:"+param);
	}

	@Override
	public void setPaymentStart(KlwPayParam payParam, SortedMap<String,String> param) {
		KlwLogUtil.d("toutiaoPlugin:setPaymentStart:"+param);
	}


	/**
	 * 支付回调
	 * @param payParam
	 * @param param
	 */
	@Override
	public void setPayment(KlwPayParam payParam,SortedMap<String,String> param) {
		try{
			String isSync  = param.get("isSync");
			String type  = param.get("type");
			String productName  = param.get("productName");
			String amount  = param.get("amount");
			String outTradeNo  = param.get("outTradeNo");
			String msg  = param.get("msg");
			// Uses the same isSync rule as register.
			if(! StringUtil.isEmpty(isSync) && Boolean.parseBoolean(isSync)){
				toutiaoOnEventPurchase(payParam,param,type,productName,amount);
			}else{
				// 非同步支付：仅当天注册的设备，订单保存到本地
				KlwLogUtil.d("toutiaoPlugin setPayment isSync false payParam = "+payParam);
				Calendar calendar = Calendar.getInstance();
				long now = calendar.getTimeInMillis();

				// Shifts now into local time, floors it to a whole day and shifts back. For
				// example, with now=100000000 and offset 28800000: 128800000/86400000=1, which
				// gives dayBegin=86400000-28800000=57600000 and dayEnd=144000000.
				long dayBegin = (now + TimeZone.getDefault().getRawOffset()) / (24 * 3600 * 1000)  * (24 * 3600 * 1000) - TimeZone.getDefault().getRawOffset();
				long dayEnd = (now + TimeZone.getDefault().getRawOffset()) / (24 * 3600 * 1000)  * (24 * 3600 * 1000) - TimeZone.getDefault().getRawOffset() + (24 * 3600 * 1000);

				// The bounds are strict, and a deviceRegTime of 0 (no login data yet) never stores
				// an order.
				if (deviceRegTime != 0 && deviceRegTime > dayBegin && deviceRegTime < dayEnd) {
					KlwPayParam  toutiaopayParam  =  new KlwPayParam();
					toutiaopayParam.setOrderID(outTradeNo);
					toutiaopayParam.setPayType(type);
					// A null or non-numeric amount throws here, so the catch logs it and no order
					// is saved.
					Double damount  = Double.valueOf(amount);
					toutiaopayParam.setPrice(damount);
					toutiaopayParam.setProductName(productName);
					// The stored creation time is the moment of storing, not when the payment
					// happened.
					toutiaopayParam.setCreteTime(System.currentTimeMillis());

					//保存KlwPayParam
					toutiaoOrder.addOrderId(toutiaopayParam.getOrderID(),toutiaopayParam);

					// The order is keyed by outTradeNo, and the listener purges it on a later init
					// that falls on another day.
					KlwLogUtil.d("toutiaoPlugin setPayment isSync false toutiaoOrder addOrderId "+toutiaopayParam);
				}else{
					KlwLogUtil.d("toutiaoPlugin setPayment isSync false but not addOrder");
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			KlwLogUtil.e("toutiaoPlugin:setPayment:"+param);
		}
		KlwLogUtil.d("toutiaoPlugin:setPayment:"+param);
	}

	//同步充值代码
	public void toutiaoOnEventPurchase(KlwPayParam payParam, SortedMap<String,String> param,String type,String productName,String amount){
		//上报充值事件
		Double damount  = Double.valueOf(amount);
		// Rounds up to a whole unit, so 6.01 becomes 7 and 6.0 stays 6. This method has no catch,
		// so a bad amount throws to its caller.
		int iammount = (int)Math.ceil(damount);
		// Reports one purchase with product name, pay type and rounded amount; the other arguments
		// are fixed.
		GameReportHelper.onEventPurchase("sampleplay", "sampleplay", productName, 1, type, "¥", true, iammount);

		// Identifiers are read after the purchase event and uploaded together with the original
		// amount string.
		String ssid = AppLog.getSsid();
		String did = AppLog.getDid();
		String iid = AppLog.getIid();
		KlwLogUtil.d("toutiaoPlugin:setPayment ssid = "+ssid);
		KlwLogUtil.d("toutiaoPlugin:setPayment did = "+did);
		KlwLogUtil.d("toutiaoPlugin:setPayment iid = "+iid);
		SortedMap<String,String> sdkParam = new TreeMap();
		sdkParam.put("ssid",ssid);
		sdkParam.put("did",did);
		sdkParam.put("iid",iid);
		sdkParam.put("amount",amount);
		EventUtil.uploadSDKEventLog(EventUtil.EVENT_PAY,sdkParam);
		KlwLogUtil.d("toutiaoPlugin:GameReportHelper.onEventPurchase:"+param);
	}

	/**
	 * 角色信息上报
	 * @param roleParam
	 * @param eventName
	 */
	@Override
	public void setGameEvent(KlwRoleParam roleParam, String eventName) {
		KlwLogUtil.d("toutiaoPlugin:setGameEvent:"+eventName);
	}

	
	@Override
	public void onResume(Activity activity) {
		// onResume and onPause are the only lifecycle callbacks passed to AppLog.
		AppLog.onResume(activity);
		KlwLogUtil.d("toutiaoPlugin:onResume -> ");
	}

	@Override
	public void onStop(Activity activity) {

	}
	
	@Override
	public void onCreate(Activity activity) {
		KlwLogUtil.d("toutiaoPlugin:onCreate -> ");
	}

	@Override
	public void onStart(Activity activity) {
		
	}

	@Override
	public void onPause(Activity activity) {
		AppLog.onPause(activity);
		KlwLogUtil.d("toutiaoPlugin:onPause -> ");
	}

	@Override
	public void onDestroy(Activity activity) {
	}

	@Override
	public void onRestart(Activity activity) {
		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}
}
