/*
 * Runs a one-minute polling loop: each start command reports the logged-in role to the server
 * through sdkOnline, then arms a one-shot alarm whose receiver, AlarmReceive, starts this service
 * again. The server reply can force a logout behind a tips dialog, and can ask for stored purchase
 * records to be replayed to the toutiao plugin. The static dialogIsShowing flag is shared with the
 * dialog callback so that a popup already on screen blocks a second one.
 */
package cc.klw.sdk.plugin.addictionprevention;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import cc.klw.framework.KlwSDKConfig;
import cc.klw.framework.bean.KlwPayParam;
import cc.klw.framework.bean.KlwRoleParam;
import cc.klw.framework.plugin.KlwUser;
import cc.klw.framework.util.KlwHttpUtil;
import cc.klw.framework.util.KlwLogUtil;
import cc.klw.framework.util.StringUtil;
import cc.klw.framework.util.toutiaoOrder;
import cc.klw.openapi.KlwSDK;
import cc.klw.plugin.toutiaodata.toutiaoPlugin;
import cc.klw.sdk.dialog.PublicDialogManager;
import cc.klw.sdk.plugin.addictionprevention.dialog.AddPreTipsDialog;
import cc.klw.sdk.plugin.realname.RealNamePlugin;

import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class AlarmService extends Service {

	private static String TAG = AlarmService.class.getSimpleName();
	private PendingIntent pIntent;  
	private AlarmManager alarmManager;  
	/**
	 * 1 * 60 * 1000 = 60,000 ms, the delay between polls.
	 */
	private final static int ONE_Miniute = 1 * 60 * 1000 ;  
    private static final int PENDING_REQUEST = 0;  
    /**
     * Set true once the logout dialog is shown and false when its button is pressed; other dialog
     * flags are checked beside it.
     */
    public static boolean dialogIsShowing = false;  
    
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		KlwLogUtil.d(TAG , "onStartCommand in");
		// syncOnline returns before the reply arrives, because the result comes in through the
		// callback.
		syncOnline();
		KlwLogUtil.d(TAG , "onStartCommand syncOnline");
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);    
        // Measured on the elapsed-realtime clock, so a change to the wall clock does not move the
        // next poll.
        long triggerAtTime = SystemClock.elapsedRealtime() + ONE_Miniute;
        Intent i = new Intent(this, AlarmReceive.class);  
        // The same request code and intent give the same PendingIntent each time.
        pIntent = PendingIntent.getBroadcast(this, PENDING_REQUEST, i, 0);  
        // set fires once, so the loop only goes on while AlarmReceive keeps restarting this
        // service.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pIntent);
        KlwLogUtil.d(TAG , "onStartCommand out");
		return super.onStartCommand(intent, flags, startId);  
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}
	
	private void syncOnline() {
		KlwLogUtil.d(TAG , "time = " + System.currentTimeMillis());
		// A report is sent only when a uid, an entered role and a non-empty role id are all
		// present; otherwise the call only logs.
		if(!StringUtil.isEmpty(KlwSDKConfig.sNewUid)) {
			KlwRoleParam roleParam = KlwSDKConfig.onEnterRoleInfo;
			if(roleParam != null) {
				String roleId = roleParam.getRoleId();
				if(!StringUtil.isEmpty(roleId)){
					Map<String , String > map = toutiaoOrder.queryOrderId();
					SortedMap<String, String> sdkparams = new TreeMap<String, String>();
					// adSync=1 tells the server that stored order ids are waiting to be sent.
					if(map != null && map.size() > 0){
						sdkparams.put("adSync", "1");
					}
					KlwHttpUtil.sdkOnline(sdkparams,KlwSDKConfig.sNewUid, roleParam, new KlwHttpUtil.SuccessCallback(){

						@Override
						public void onSuccess(JSONObject json) {
							try {
								int logout = json.optInt("logout", 0);
								String content = json.optString("content", "");
								KlwLogUtil.d(TAG , "AlarmService.sdkOnline logout= " + logout);
								KlwLogUtil.d(TAG , "AlarmService.sdkOnline content= " + content);
								// Only a logout value of 1 leads to the dialog; a missing field
								// counts as 0.
								if(logout == 1) {
									KlwLogUtil.d(TAG, "RealNamePlugin.dialogIsShowing = " + RealNamePlugin.dialogIsShowing);
									KlwLogUtil.d(TAG, "AlarmService.dialogIsShowing = " + dialogIsShowing);
									KlwLogUtil.d(TAG, "PublicDialogManager.klwDialogIsShow = " + PublicDialogManager.klwDialogIsShow);
									// 如果实名认证弹窗正在显示/防沉迷弹窗正在显示/其他对话框显示 都不弹出防沉迷windows弹窗
									if(!RealNamePlugin.dialogIsShowing && !dialogIsShowing && !PublicDialogManager.klwDialogIsShow) {
										new AddPreTipsDialog(KlwSDK.getInstance().getActivity(), content,"好的", new AddPreTipsDialog.OnDialogSingleBtnClickListener() {
											@Override
											public void  onPositiveButtonClick(Dialog dialog) {
												dialogIsShowing = false;
												dialog.dismiss();
												// The order here is logout, then the login flag
												// cleared, then result code 4 sent to the game's
												// callback.
												KlwUser.getInstance().logout();
												KlwSDKConfig.getInstance().setIsLogin(false);
												KlwSDK.getInstance().getResultCallback().onResult(4, StringUtil.toJSON("登录失败"));
											}

										}).show();
										// Set after show() returns, so the next poll sees the
										// dialog as open.
										dialogIsShowing = true;
									}
								}
								int adSync = json.optInt("adSync" , 0);
								KlwLogUtil.d(TAG , "adSync = " + adSync);
								
								if(adSync == 1) {
									boolean isToutiaoPluginExist = false;

									// forName never returns null: if the class is absent it
									// throws, the catch below takes it, and the replay is skipped.
									Class<?> pluginClass = Class.forName("cc.klw.plugin.toutiaodata.toutiaoPlugin");
									if (pluginClass != null) {
										isToutiaoPluginExist = true;
									}
									KlwLogUtil.d(TAG, "isToutiaoPluginExist = " + isToutiaoPluginExist);
									if(isToutiaoPluginExist){
										Map<String , String > queryOrderIdMap = toutiaoOrder.queryOrderId();

										KlwLogUtil.d(TAG, "queryOrderId = " + queryOrderIdMap);
										if(queryOrderIdMap != null && queryOrderIdMap.size() > 0){
											// One param object is refilled by JsontoObj for each
											// stored entry.
											KlwPayParam param = new KlwPayParam();
											Iterator<Map.Entry<String, String>> iter = queryOrderIdMap.entrySet().iterator();  
											 while (iter.hasNext()) {  
												  Map.Entry<String, String> entry = iter.next();  
												  param.JsontoObj(entry.getValue());
												  toutiaoPlugin.getInstance().toutiaoOnEventPurchase(param, null, param.getPayType(), param.getProductName(), param.getPrice() + "");
												  // Removing through the iterator drops the entry from
												  // the returned map without a
												  // ConcurrentModificationException, and removeOrderId
												  // then clears the stored copy by order id.
												  iter.remove();
												  toutiaoOrder.removeOrderId(param.getOrderID());
											 }  
										}
									}

								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}

						@Override
						public void onFaile(String message) {
							
						}
						
					});
				} else {
					KlwLogUtil.d(TAG , "not sdkOnline roleId = " + roleId);
				}
			} else {
				KlwLogUtil.d(TAG , "not sdkOnline roleParam = " + roleParam);
			}
		}
		
	}
}
