/*
 * Connects SDK events to the Reyun Tracking SDK, with Tracking started lazily. initStatisticsSDK
 * only registers a listener with KlwPublicPlugin. Tracking is initialized in initTracking once
 * that listener's initSuccessData fires. The register and login callbacks pass identifiers to
 * Tracking and upload a copy through EventUtil.uploadSDKEventLog. setPayment only checks and logs
 * the amount, and the remaining callbacks have empty bodies.
 */
package cc.klw.plugin.stareyun;

import android.app.Activity;
import android.content.Context;

import cc.klw.framework.KlwSDKConfig;
import cc.klw.framework.bean.KlwPayParam;
import cc.klw.framework.bean.KlwRoleParam;
import cc.klw.framework.plugin.IPublicPlugin;
import cc.klw.framework.plugin.IStatistics;
import cc.klw.framework.plugin.KlwPublicPlugin;
import cc.klw.framework.util.KlwLogUtil;
import cc.klw.framework.util.PlatformConfig;
import org.xutils.x;
import cc.klw.plugin.util.EventUtil;

import com.reyun.tracking.sdk.Tracking;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class reyunPlugin implements IStatistics {
	
	/**
	 * Listener that holds the deferred start-up hook, and is registered in initStatisticsSDK.
	 */
	private IPublicPlugin publicPlugin = new IPublicPlugin() {

		@Override
		public void initSuccessData(JSONObject jsObj) {
			// Calls the base handler first and then starts Tracking, so Tracking starts only after
			// init succeeds.
			super.initSuccessData(jsObj);
			KlwLogUtil.d("reyunPlugin:initSuccessData = " + jsObj);
			initTracking();
		}

	};

	/**
	 * 初始化Tracking
	 */
	private void initTracking(){
		// Only the exact string "true" turns debug on; "True", "TRUE" or a missing key leaves it
		// off.
		boolean reyunDebug 				= "true".equals(PlatformConfig.getInstance().getData("Reyun_DEBUG","false"));
		if (reyunDebug) {
        	Tracking.setDebugMode(true);	
		}
        // A missing key gives an empty appKey, which is passed to Tracking as is.
        String appKey 					= PlatformConfig.getInstance().getData("KLW_ReyunAppkey","");
        String channel = PlatformConfig.getInstance().getData("KLW_CHANNEL_ID", "_default_");
        // Uses the xUtils application context instead of an Activity, so init does not depend on
        // which screen is showing.
        Tracking.initWithKeyAndChannelId(x.app(),appKey, channel);
        SortedMap<String,String> sdkParam = new TreeMap();
		sdkParam.put("appKey",appKey);
		sdkParam.put("trackingChannel",channel);
		EventUtil.uploadSDKEventLog(EventUtil.EVENT_INIT,sdkParam);
		KlwLogUtil.d("reyunPlugin:initTracking:" + appKey + "," + channel);
	}

	@Override
	public void initStatisticsSDK(Context act) {
		KlwLogUtil.d("reyunPlugin:initStatisticsSDK");
		// Tracking is not touched here; it starts when the init-success callback arrives.
		KlwPublicPlugin.getInstance().addPlugin(publicPlugin);
	}

	@Override
	public void setRegisterSuccess(SortedMap<String,String> param) {
		// A null param throws at the first get, and the catch turns this into an error log instead
		// of a crash.
		try{
			String isSync  = param.get("isSync");
			String type  = param.get("type");
			String msg  = param.get("msg");
			// The account ID given to Tracking is the Tracking device ID, not a value taken from
			// param.
			Tracking.setRegisterWithAccountID(Tracking.getDeviceId());
			KlwLogUtil.d("reyunPlugin:setRegisterSuccess accountId = " + Tracking.getDeviceId());
			SortedMap<String,String> sdkParam = new TreeMap();
			sdkParam.put("accountId",Tracking.getDeviceId());
			EventUtil.uploadSDKEventLog(EventUtil.EVENT_REGISTER,sdkParam);
			KlwLogUtil.d("reyunPlugin:Tracking.onEventRegister:"+param);
		}catch(Exception e){
			e.printStackTrace();
			KlwLogUtil.e("reyunPlugin:setRegisterSuccess:"+param);
		}
		// Runs after both the success path and the catch path.
		KlwLogUtil.d("reyunPlugin:setRegisterSuccess:"+param);
	}

	@Override
	public void setLoginSuccess(SortedMap<String,String> param) {
		// Login reports KlwSDKConfig.sNewUid as the business ID, while the uploaded log records
		// the device ID. There is no try/catch here, so an exception reaches the caller.
		Tracking.setLoginSuccessBusiness(KlwSDKConfig.sNewUid);
		KlwLogUtil.d("reyunPlugin:setLoginSuccess accountId = " + Tracking.getDeviceId());
		SortedMap<String,String> sdkParam = new TreeMap();
		sdkParam.put("accountId",Tracking.getDeviceId());
		EventUtil.uploadSDKEventLog(EventUtil.EVENT_LOGIN,sdkParam);
		KlwLogUtil.d("reyunPlugin:Tracking.setLoginSuccess:"+sdkParam);
	}

	@Override
	public void setPaymentStart(KlwPayParam payParam, SortedMap<String,String> param) {

	}

	@Override
	public void setPayment(KlwPayParam payParam, SortedMap<String,String> param) {
		try{
			String isSync  = param.get("isSync");
			String type  = param.get("type");
			String productName  = param.get("productName");
			String amount  = param.get("amount");
			String outTradeNo  = param.get("outTradeNo");
			String msg  = param.get("msg");
			// 校验金额格式，非法时进入异常分支
			Float.valueOf(amount);
			// Reached only when amount parses. A null amount throws NullPointerException and "abc"
			// throws NumberFormatException, and the catch below handles both.
			KlwLogUtil.d("reyunPlugin:Tracking.setPayment:"+param);
		}catch(Exception e){
			e.printStackTrace();
			KlwLogUtil.e("reyunPlugin:setPayment:"+param);
		}
		KlwLogUtil.d("reyunPlugin:setPayment:"+param);
	}

	@Override
	public void setGameEvent(KlwRoleParam roleParam, String eventName) {

	}
	
	@Override
	public void onResume(Activity activity) {

	}

	@Override
	public void onStop(Activity activity) {

	}
	
	@Override
	public void onCreate(Activity activity) {

	}

	@Override
	public void onStart(Activity activity) {
		
	}

	@Override
	public void onPause(Activity activity) {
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
