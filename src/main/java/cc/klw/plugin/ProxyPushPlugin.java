/*
 * Handles Huawei push on top of the framework's public-plugin hooks. initstart loads a
 * first-install flag; onCreate reads the launching intent and, when it carries a msg_id, reports
 * the click and resets the launcher badge on success. After login, if notifications are off and
 * the flag is "1", a dialog offers the settings page and onResume requests the push token on
 * return; otherwise the token is requested at once.
 */
package cc.klw.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cc.klw.framework.plugin.IPublicPlugin;
import cc.klw.framework.util.AppInfo;
import cc.klw.framework.util.KlwHttpUtil;
import cc.klw.framework.util.KlwLogUtil;
import cc.klw.framework.util.SharePreferencesHelper;
import cc.klw.framework.util.StringUtil;
import org.xutils.x;
import cc.klw.openapi.KlwSDK;
import cc.klw.push.PushUtil;
import cc.klw.push.dialog.PushTipsDialogPush;

import com.huawei.android.pushagent.api.PushManager;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class ProxyPushPlugin extends IPublicPlugin {
	
	
	public static String TAG = ProxyPushPlugin.class.getSimpleName();
	
	/**
	 * Empty until initstart runs; if loginSuccess came first, the "1" check would fail and the
	 * dialog would be skipped for a direct token request.
	 */
	String iFirstInstall = "";
	
	/**
	 * Set when the user opens notification settings from the dialog; onResume consumes it once.
	 */
	boolean goToSet = false;

	@Override
	public void initstart() {
		super.initstart();
		
		//读取首次安装标记，默认为 "1"
		iFirstInstall = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), Context.MODE_PRIVATE,
				"klwSdkData", "klwSdkInstall", "1");
		KlwLogUtil.d(TAG, "iFirstInstall = " + iFirstInstall);

	}
	
	@Override
	public void initSuccessData(JSONObject jsObj) {
	    KlwLogUtil.d(TAG, "ProxyPushPlugin initSuccessData jsObj = " + jsObj.toString() );
	}

	@Override
	public void onCreate(Activity activity) {
		
		Intent intent = activity.getIntent();
		
		getIntentData(intent);
		
		KlwLogUtil.d(TAG, "ProxyPushPlugin onCreate activity = " + activity);
		
		super.onCreate(activity);
	}



@Override
public void loginSuccess(JSONObject jsonObject) {
	super.loginSuccess(jsonObject);

	boolean notificationEnabled = PushUtil.getInstance().isNotificationEnabled(KlwSDK.getInstance().getActivity());
	
	 //判断 是否打开权限   如果已经开启通知栏  就不弹出提示dialog
	 if (!notificationEnabled && "1".equals(iFirstInstall)) {
		    KlwLogUtil.d(TAG, "没有开启通知栏");

		 
	        // The dialog needs both conditions: for example, notifications off with the flag "0"
	        // takes the else branch and requests the token anyway.
	        PushTipsDialogPush pushTipsDialog = new PushTipsDialogPush(KlwSDK.getInstance().getActivity(), 
					"为了给您更好的服务，请开启通知权限", "稍后开启", "立即开启", new PushTipsDialogPush.OnDialogOperateListener() {
				@Override
				public void onPositiveButtonClick(Dialog dialog) {
					PushUtil.getInstance().goToSet();
					dialog.dismiss();
					//从设置页面回来后在 onResume 中再走注册推送
				    
					goToSet = true;
					
					KlwLogUtil.d(TAG, "点击跳转设置页面 goToSet = " + goToSet);
					
				}

				@Override
				public void onNegativeButtonClick(Dialog dialog) {//稍后开启
					// Choosing later leaves goToSet false, so no token is requested until
					// loginSuccess runs again.
					dialog.dismiss();
				}
			});

			pushTipsDialog.show();

	   } else {//直接请求token
		   KlwLogUtil.d(TAG, "已经开启通知栏");
		   
			openHuaweiPushToken();
			
			KlwLogUtil.d(TAG, "直接请求 华为推送token = " + goToSet);
		}
	
}


    /**
     * Requests a Huawei push token only when the klw_huawei_push meta-data of the
     * AppInfo.getAppPackage() package is non-empty and the PushManager class loads. A missing
     * package leaves the string empty and blocks the request.
     */
    private void openHuaweiPushToken() {

		String klwhuaweipush = "";
		try{
			ApplicationInfo app = x.app().getPackageManager()
					.getApplicationInfo(AppInfo.getAppPackage(), PackageManager.GET_META_DATA);
			if (app.metaData != null) {
				klwhuaweipush = app.metaData.getString("klw_huawei_push");
			}

			KlwLogUtil.d("klwhuaweipush = " + klwhuaweipush);
			
		} catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		
		try{
			boolean isPushManagerExist = false;
			// If the class is absent, Class.forName throws and the catch below handles it, so the
			// else branch is reached only for empty meta-data.
			if (Class.forName("com.huawei.android.pushagent.api.PushManager") != null && !StringUtil.isEmpty(klwhuaweipush)) {
				isPushManagerExist = true;
			}
			if (isPushManagerExist) {
				PushManager.requestToken(KlwSDK.getInstance().getActivity());
				KlwLogUtil.d(TAG, "HuaweiPush start success");
			} else {
				KlwLogUtil.d(TAG, "HuaweiPush start fail");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		
		KlwLogUtil.d(TAG, "回来设置页面 goToSet = " + goToSet);
		
		if (goToSet) { //用户从设置页面返回时再请求推送token

			// Cleared before requesting so later resumes don't request the token again.
			goToSet = false;
			KlwLogUtil.d(TAG, "onResume 华为推送token = " + goToSet);
			
			openHuaweiPushToken();
		}
		
	}


	
	
	/**
	 * 读取推送消息携带的数据，并上报消息点击结果
	 */
	private void getIntentData(Intent intent) {
		if (intent != null) {
			// _push_msgid, _push_cmd_type and _push_notifyid are only logged, with a missing
			// notify id read as -1; the click report uses msg_id.
			String _push_msgid = intent.getStringExtra("_push_msgid");
			String msgid = intent.getStringExtra("msg_id");
			
			String _push_cmd_type = intent.getStringExtra("_push_cmd_type");
			int _push_notifyid = intent.getIntExtra("_push_notifyid", -1);
			Bundle extras = intent.getExtras();
			if (extras != null) {
				for(String key : extras.keySet()) {
					String content = extras.getString(key);
					Log.d(TAG, "receive data from push, key = " + key + ", content = " + content);
				}
			}
			Log.d(TAG, "receive data from push, _push_msgid = " + _push_msgid + ", cmd = " + _push_cmd_type + ", notifyId = " + _push_notifyid);
			//点击消息回传成功后直接清除角标
			//上传消息点击结果
			if(!StringUtil.isEmpty(msgid)){
				// With no saved token this defaults to "", so an empty push_id is sent.
				String localToken = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), Context.MODE_PRIVATE,
						"pushid", "token", "");

				KlwLogUtil.d(TAG, "localToken = " + localToken);
				KlwLogUtil.d(TAG, "msg_id = " + msgid);
				
				// A TreeMap keeps the parameters sorted by key: action, msg_id, push_id, type.
				SortedMap<String, String> paramsPostData = new TreeMap<String, String>();
				
				
				paramsPostData.put("push_id", localToken);//设备的pushid
				paramsPostData.put("msg_id", msgid);//推送携带的msg_id
				paramsPostData.put("type", "1");
				paramsPostData.put("action", "1");
				
				KlwHttpUtil.sdkPushCallback(paramsPostData, new KlwHttpUtil.SuccessCallback() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						// The badge is reset only after the server accepts the report; on failure
						// it is left unchanged.
						setBadgeNum(0);
						KlwLogUtil.d(TAG, "huawei localToken onPushMsg callback onSuccess");
					}

					@Override
					public void onFaile(String message) {
						KlwLogUtil.d(TAG, "huawei localToken onPushMsg callback onFaile");
					}
				});
			}
		} else {
			KlwLogUtil.d(TAG, "intent is null");
		}
	}
	
	/**
	 * Sets the badge through the Huawei launcher provider's change_badge call, naming the app by
	 * package and launcher activity; any exception is logged, not thrown.
	 */
	public void setBadgeNum(int badgeNumm) {//代表着当前的角标

		try {
			Bundle bunlde = new Bundle();
			bunlde.putString("package", AppInfo.getAppPackage());//package：应用的包名
			bunlde.putString("class", getMainActivityName());//class：因为launcher要启动应用是通过activity启动的
			bunlde.putInt("badgenumber", badgeNumm);//badgenumber：角标数字
			KlwSDK.getInstance().getActivity().getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),"change_badge", null, bunlde);
			KlwLogUtil.d(TAG, "setBadgeNum finish");
		} catch (Exception e) {
			KlwLogUtil.e(TAG, "setBadgeNum error:" + e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the name of the first MAIN/LAUNCHER activity in this app's package, or "" if none
	 * match.
	 */
	public String getMainActivityName() {
		//创建个intent数据
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		//通过category类名来设定返回类名
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> packageInfos = x.app().getPackageManager().queryIntentActivities(intent, 0);
		//定义字符串存储拿到的启动activity名
		String launcherActivityName = "";
		for (int i = 0; i < packageInfos.size(); i++) {
			//先过滤当前的包名
			String packageName = packageInfos.get(i).activityInfo.packageName;
			if (AppInfo.getAppPackage().equals(packageName)) {
				launcherActivityName = packageInfos.get(i).activityInfo.name;
				KlwLogUtil.d(TAG, i +" -- launcherActivityName: " + launcherActivityName);
				// Stops at the first match, so with several launcher activities the one listed
				// first wins.
				break;
			}
		}
		return launcherActivityName;
	}
}
