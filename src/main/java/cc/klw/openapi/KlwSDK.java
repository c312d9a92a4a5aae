/*
 * Acts as the single entry point a game calls into. It passes Application and Activity lifecycle
 * events, login, payment, role reports and config lookups on to the user, pay, update, statistics,
 * crash and public plugins. Application setup runs first through attachBaseContext and
 * applicationOnCreate. Then init(Activity) checks that a game id is configured, requests server
 * init data, and reports the outcome to the game through the shared result callback with code 1 or
 * 2. Each lifecycle hook stores the latest Activity in mActivity, and the dialogs and the
 * group-join intent later use it; many entry points also leave a marker in PlatformUntilTest.
 */
package cc.klw.openapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cc.klw.framework.KlwProxyManager;
import cc.klw.framework.KlwSDKConfig;
import cc.klw.framework.bean.KlwPayParam;
import cc.klw.framework.bean.KlwRoleParam;
import cc.klw.framework.callback.IShowLogoCallBack;
import cc.klw.framework.callback.KlwResultCallback;
import cc.klw.framework.dialog.KsdkNetMessageDialog;
import cc.klw.framework.httputil.Intercepter.RetryIntercepter;
import cc.klw.framework.httputil.OkHttpUtils;
import okhttp3.OkHttpClient;
import cc.klw.framework.plugin.KlwCrashPlugin;
import cc.klw.framework.plugin.KlwPay;
import cc.klw.framework.plugin.KlwPublicPlugin;
import cc.klw.framework.plugin.KlwStatistics;
import cc.klw.framework.plugin.KlwUpdate;
import cc.klw.framework.plugin.KlwUser;
import cc.klw.framework.util.KSDKMsgUtil;
import cc.klw.framework.util.KlwHttpUtil;
import cc.klw.framework.util.KlwLogUtil;
import cc.klw.framework.util.NetUtil;
import cc.klw.framework.util.OAIDUtil;
import cc.klw.framework.util.PlatformConfig;
import cc.klw.framework.util.PlatformUntilTest;
import cc.klw.framework.util.StringUtil;
import cc.klw.framework.util.ThreadUtil;
import cc.klw.framework.util.checkOrderId;
import cc.klw.framework.util.klwHttp;
import org.xutils.x;

import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle hooks, calls within mTimeOut of the last accepted one, and dialogs all share state
 * through the one lazily created instance.
 */
public class KlwSDK {
	/** 实例对象*/
	private static KlwSDK instance;
	/** 当前Activity*/
	private Activity mActivity;
	/** 结果回调对象*/
	private  KlwResultCallback resultCallback;
	/** 加锁对象*/
	private static byte[] lock = new byte[0];
	/** 重复调用的最小间隔时间*/
	private long mTimeOut = 2000;
	/** application创建时间*/
	private long mInitTime = 0;
	/** 上次调用init时间*/
	private long mLastInitTime = 0;
	/** 上次调用login时间*/
	private long mLastLoginTime = 0;
	/** 上次调用logout时间*/
	private long mLastLogoutTime = 0;
	/** 上次调用pay时间*/
	private long mLastPayTime = 0;
	/** 主线程handler*/
	private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
	/**
	 * Holds the retry dialog from the most recent failed init, so a later successful init can
	 * dismiss it; each failure replaces it with a new dialog.
	 */
	private KsdkNetMessageDialog nMessageDialog;


	private KlwSDK() {
	}
	/**
	 * 接口实例
	 * @return
	 */
	public static KlwSDK getInstance() {
		// Creation is checked again inside the lock, so two threads racing past the outer null
		// check still build only one instance.
		if(instance == null) {
			synchronized(lock  ){
				if(instance == null) {
					instance = new KlwSDK();
				}
			}
		}
		return instance;

	}
	/**
	 * 应用初始化接口
	 * @param context
	 */
	public void attachBaseContext(Context context,Application app) {
		x.Ext.init(app);

		try {
			// The OAID lookup runs on its own thread, so attachBaseContext does not wait for it;
			// the try only guards creating and starting the thread, not failures inside run().
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The OAID is requested only on Android 10 (API 29) and above; on older
					// versions the thread ends at once.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						// getOAID hands back a status code directly while the id itself arrives
						// later in OnIdsAvalid, so this code only logs the status and leaves
						// storage to the callback.
						final int type = OAIDUtil.getOAID(x.app(), new OAIDUtil.AppIdsUpdater() {

							@Override
							public void OnIdsAvalid(String ids) {
								// Nothing is saved or logged when the id comes back null or empty.
								if (!StringUtil.isEmpty(ids)) {
									KSDKMsgUtil.saveOAID(x.app(), ids);
									Log.e("sdkOAIDInit", "PublicParamUtil.OAID = " + ids);
								}
							}
						});
						//1008612   不支持的设备
						//1008613   加载配置文件出错
						//1008611   不支持的设备厂商
						//1008614   获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程
						//1008615   反射调用出错
						if (type == 1008612) {
							Log.e("sdkOAIDInit", "异常：不支持的设备");
						} else if (type == 1008613) {
							Log.e("sdkOAIDInit", "异常：加载配置文件出错");
						} else if (type == 1008611) {
							Log.e("sdkOAIDInit", "异常：不支持的设备厂商");
						} else if (type == 1008614) {
							Log.e("sdkOAIDInit", "异常：获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
						} else if (type == 1008615) {
							Log.e("sdkOAIDInit", "异常：反射调用出错");
						}
					}
				}
			}).start();
		} catch (Throwable th) {
			th.printStackTrace();
		}


		// The client uses a retry interceptor and 30-second connect and read timeouts, and is
		// handed to OkHttpUtils.initClient below.
		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.addInterceptor(new RetryIntercepter(5))
				.connectTimeout(30, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS)
				.build();
		// These steps run in this fixed order on every attachBaseContext call: config from the
		// context, then the HTTP client, URLs, public plugin, user and pay init, and finally the
		// user plugin's own attachBaseContext.
		KlwSDKConfig.getInstance().loadConfig(context);
		OkHttpUtils.initClient(okHttpClient);
		klwHttp.initURL();
		KlwPublicPlugin.getInstance().initPlugin();
		KlwUser.getInstance().init();
		KlwPay.getInstance().init();
		KlwUser.getInstance().attachBaseContext(context);
		PlatformUntilTest.getInstance().setData("attachBaseContext", "true");
	}
	/**
	 * 应用创建接口
	 * @param context
	 */
	public void applicationOnCreate(Context context, Application app) {

		// Statistics are set up in two steps, then crash reporting and the user plugin; mInitTime
		// records when this method ran.
		KlwStatistics.getInstance().init(context);
		KlwStatistics.getInstance().initStatisticsSDK(context);
		KlwCrashPlugin.getInstance().initCreash(context);
		KlwUser.getInstance().applicationOnCreate(context);
		mInitTime = System.currentTimeMillis();
		PlatformUntilTest.getInstance().setData("applicationOnCreate", "true");

	}
	/**
	 * 初始化接口，必需首先调用
	 * @param activity
	 */
	public void init(Activity activity) {
		// initstart and the mActivity update both happen before the repeat check, so they run even
		// on calls that are then rejected.
		KlwPublicPlugin.getInstance().initstart();
		mActivity = activity;
		// The first call always passes because mLastInitTime starts at 0. With mTimeOut 2000, a
		// call 1500 ms after the last accepted one returns here and leaves mLastInitTime
		// unchanged, so the next call at 2100 ms is accepted.
		if(System.currentTimeMillis() - mLastInitTime < mTimeOut) {
			KlwLogUtil.d(mTimeOut/1000 + "秒钟之内调用过该init接口，无法继续调用");
			return;
		}
		mLastInitTime = System.currentTimeMillis();

		// An empty KLW_GAMEID stops init here: a dialog whose only button ends the process is
		// shown, no init data is requested, and no init marker is written.
		if(PlatformConfig.getInstance().getData("KLW_GAMEID", "").equals("")) {
			AlertDialog.Builder ab = new AlertDialog.Builder(mActivity);
			ab.setMessage("获取GameId为空,应用没初始化,请继承KlwApplication");
			ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					System.exit(0);
				}
			});
			ab.show();

			return;
		}
		init();
		PlatformUntilTest.getInstance().setData("init", "true");
		// Stored order ids older than a day are pruned right after the init request is issued on
		// each accepted call.
		checkOrderId.removeMoreThanoneDayOrder();
	}

	/**
	 * Sends the init request only when a connection is present, and otherwise goes straight to the
	 * retry dialog. Unlike init(Activity) it has no repeat check and no game-id check, which lets
	 * the retry button call it again at once.
	 */
	private void init() {
		if (KlwHttpUtil.isConnect(x.app())) {
			String KLW_GAME_CODE = PlatformConfig.getInstance().getData("KLW_GAME_CODE", "");
			// A TreeMap keeps the request parameters sorted by key; game_code is added only when
			// configured, so the map may be sent empty.
			SortedMap<String, String> initParam = new TreeMap<>();
			if (!StringUtil.isEmpty(KLW_GAME_CODE)) {
				initParam.put("game_code", KLW_GAME_CODE);
			}

			KlwHttpUtil.init(initParam, new KlwHttpUtil.SuccessCallback() {
				@Override
				public void onSuccess(JSONObject data) {
					try {
						// The channel SDK is initialised before the init data is stored. If
						// anything in this block throws, the outer catch skips whatever steps
						// remain, including the code 1 callback and the dialog dismissal.
						KlwUser.getInstance().initChannelSDK();

						KlwSDKConfig.KLW_INITDATA = data;
						KlwSDKConfig.getInstance().SetInitData(data);
						// 初始化成功，返回code 1
						JSONObject datajo = new JSONObject();
						try {
							datajo.put("game_id", KlwSDKConfig.KLW_GAMEID);
							datajo.put("partner_id", KlwSDKConfig.KLW_PARTNERID);
							datajo.put("channel_id", KlwSDKConfig.KLW_CHANNEL_ID);
							datajo.put("game_pkg", PlatformConfig.getInstance().getData("KLW_GAME_PKG", ""));
							// getResultCallback never returns null, so this call is safe to make
							// even when the game registered no callback; in that case the result
							// is dropped.
							getInstance().getResultCallback().onResult(1, datajo);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// The network flag is set only after the game has been told of success.
						KlwSDKConfig.isNetwork = true;
//						初始化成功之后取消网络检测弹框
						dissMissInitNetMessage();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFaile(String msg) {
					// 初始化失败，返回code 2
					JSONObject datajo = new JSONObject();
					try {
						datajo.put("msg", "初始化失败");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Failure reports code 2 with a fixed message before offering a retry; each
					// retry that fails again reports another code 2 and shows another dialog.
					getInstance().getResultCallback().onResult(2, datajo);
					showInitNetMessage();
				}
			});
		} else {
			showInitNetMessage();
		}
	}

	private void showInitNetMessage() {
		// A new dialog is built on every call on the Activity last stored by init(Activity),
		// setActivity or a lifecycle hook, and it replaces the reference kept in nMessageDialog.
		nMessageDialog = new KsdkNetMessageDialog(
				KlwSDK.getInstance().getActivity(),
				"网络连接失败,是否重试?",
				"退出",
				"重试",
				new KsdkNetMessageDialog.OnDialogOperateListener() {

					// 用户点击退出按钮.
					@Override
					public void onPositiveButtonClick(Dialog nMessageDialog) {
						// The exit path dismisses the dialog, finishes the current Activity, then
						// kills the process and calls System.exit.
						nMessageDialog.dismiss();
						KlwSDK.getInstance().getActivity().finish();
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);
					}

					// 用户点击重试按钮.
					@Override
					public void onNegativeButtonClick(Dialog nMessageDialog) {
						nMessageDialog.dismiss();
						// The retry path goes back through the private init, so it skips the
						// repeat window that guards init(Activity).
						init();
					}
				});
		nMessageDialog.show();
	}
	private void dissMissInitNetMessage(){
		// Only the dialog from the latest showInitNetMessage call is dismissed; the null check
		// covers a success that had no earlier failure.
		if(nMessageDialog != null && nMessageDialog.isShowing()){
			nMessageDialog.dismiss();
		}
	}



	/**
	 * 主线程执行
	 * @param runnable
	 */
	public void runOnMainThread(Runnable runnable) {
		// Posting to the main-looper handler always queues the runnable, so it runs later even
		// when called from the main thread.
		if(mainThreadHandler != null){
			mainThreadHandler.post(runnable);
		} else if (mActivity != null) {
			mActivity.runOnUiThread(runnable);
		}
	}

	/**
	 * 获取当前Activity
	 * */
	public Activity getActivity() {
		return mActivity;
	}
	/**
	 * 设置当前Activity
	 * @param act
	 */
	public void setActivity(Activity act) {
		this.mActivity = act;
	}
	/**
	 * 设置回调
	 * @param resultCallback
	 */
	public void setResultCallback(KlwResultCallback resultCallback) {
		this.resultCallback = resultCallback;
	}
	/**
	 * 获取回调，未设置时返回空实现
	 * @return KlwResultCallback 游戏所有回调
	 */
	public KlwResultCallback getResultCallback() {
		// A missing callback is logged and replaced by an empty implementation, so callers can
		// call onResult without a null check.
		if (this.resultCallback == null) {
			KlwLogUtil.e("KlwResultCallback is null");
		}
		return this.resultCallback == null ? new KlwResultCallback() {

			@Override
			public void onResult(int code, JSONObject data) {

			}
		} : this.resultCallback;
	}
	/**
	 * 生命周期接口
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the user and public plugins receive activity results.
		KlwUser.getInstance().onActivityResult(requestCode, resultCode, data);
		KlwPublicPlugin.getInstance().onActivityResult(requestCode, resultCode, data);
		KlwLogUtil.d("onActivityResult");
		PlatformUntilTest.getInstance().setData("onActivityResult", "true");
	}

	public void onCreate(Activity activity) {
		// Each Activity lifecycle hook first stores the given Activity, so later dialogs and
		// intents use the current screen.
		mActivity = activity;
		KlwUser.getInstance().onCreate(activity);
		KlwPublicPlugin.getInstance().onCreate(activity);

		KlwLogUtil.d("onCreate activity = " + activity);
		PlatformUntilTest.getInstance().setData("onCreate", "true");
		KlwStatistics.getInstance().onCreate(activity);
		//获取IP地址，处于该网段时开启日志写入调试
		new Thread(new Runnable() {
			@Override
			public void run() {
				String ip = NetUtil.getNetIp();
				if (!StringUtil.isEmpty(ip) && ip.contains("192.168.89.")) {
					KlwSDKConfig.KLW_LOG_WRITE_DEBUG = true;
				}
			}
		}).start();
	}

	public void onStart(Activity activity) {
		mActivity = activity;
		KlwUser.getInstance().onStart(activity);
		KlwUpdate.getInstance().onStart(activity);
		KlwPublicPlugin.getInstance().onStart(activity);
		KlwLogUtil.d("onStart activity = " + activity);
		PlatformUntilTest.getInstance().setData("onStart", "true");

		KlwStatistics.getInstance().onStart(activity);
	}

	public void onPause(Activity activity) {
		mActivity = activity;
		KlwUser.getInstance().onPause(activity);
		KlwUpdate.getInstance().onPause(activity);
		KlwPublicPlugin.getInstance().onPause(activity);
		KlwLogUtil.d("onPause activity = " + activity);
		PlatformUntilTest.getInstance().setData("onPause", "true");
		KlwStatistics.getInstance().onPause(activity);
	}

	public void onResume(Activity activity) {
		mActivity = activity;
		// The crash plugin's scene tag is set before forwarding; login, logout and pay set their
		// own tag values, so the tag reflects the most recent of these calls.
		KlwCrashPlugin.getInstance().setUserSceneTag(1100);
		KlwUser.getInstance().onResume(activity);
		KlwUpdate.getInstance().onResume(activity);
		KlwPublicPlugin.getInstance().onResume(activity);
		KlwLogUtil.d("onResume activity = " + activity);
		PlatformUntilTest.getInstance().setData("onResume", "true");
		KlwStatistics.getInstance().onResume(activity);
	}

	/**
	 * onNewIntent is not forwarded to the statistics plugin.
	 */
	public void onNewIntent(Activity activity, Intent newIntent) {
		mActivity = activity;
		KlwUser.getInstance().onNewIntent(activity, newIntent);
		KlwUpdate.getInstance().onNewIntent(activity, newIntent);
		KlwPublicPlugin.getInstance().onNewIntent(activity, newIntent);
		KlwLogUtil.d("onNewIntent activity = " + activity);
		PlatformUntilTest.getInstance().setData("onNewIntent", "true");
	}

	public void onStop(Activity activity) {
		mActivity = activity;
		KlwUser.getInstance().onStop(activity);
		KlwUpdate.getInstance().onStop(activity);
		KlwPublicPlugin.getInstance().onStop(activity);
		KlwLogUtil.d("onStop activity = " + activity);
		PlatformUntilTest.getInstance().setData("onStop", "true");
		KlwStatistics.getInstance().onStop(activity);

	}

	public void onDestroy(Activity activity) {
		mActivity = activity;
		KlwUser.getInstance().onDestroy(activity);
		KlwUpdate.getInstance().onDestroy(activity);
		KlwPublicPlugin.getInstance().onDestroy(activity);
		KlwLogUtil.d("onDestroy activity = " + activity);
		PlatformUntilTest.getInstance().setData("onDestroy", "true");
		KlwStatistics.getInstance().onDestroy(activity);
	}

	public void onRestart(Activity activity) {
		mActivity = activity;
		KlwUser.getInstance().onRestart(activity);
		KlwUpdate.getInstance().onRestart(activity);
		KlwPublicPlugin.getInstance().onRestart(activity);
		KlwLogUtil.d("onRestart activity = " + activity);
		PlatformUntilTest.getInstance().setData("onRestart", "true");
		KlwStatistics.getInstance().onRestart(activity);

	}

	/**
	 * This hook and the three that follow do not update mActivity, because they receive no
	 * Activity.
	 */
	public void onSaveInstanceState(Bundle outState) {
		KlwUser.getInstance().onSaveInstanceState(outState);
		KlwUpdate.getInstance().onSaveInstanceState(outState);
		KlwPublicPlugin.getInstance().onSaveInstanceState(outState);
		KlwLogUtil.d("onSaveInstanceState");
		PlatformUntilTest.getInstance().setData("onSaveInstanceState", "true");
	}

	public void onConfigurationChanged(Configuration newConfig) {
		KlwUser.getInstance().onConfigurationChanged(newConfig);
		KlwPublicPlugin.getInstance().onConfigurationChanged(newConfig);
		KlwLogUtil.d("onConfigurationChanged");
		PlatformUntilTest.getInstance().setData("onConfigurationChanged", "true");
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		KlwUser.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		KlwUpdate.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		KlwPublicPlugin.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		KlwStatistics.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		KlwLogUtil.d("onRequestPermissionsResult");
		PlatformUntilTest.getInstance().setData("onRequestPermissionsResult", "true");

	}

	public void onWindowFocusChanged(boolean hasFocus) {
		KlwUser.getInstance().onWindowFocusChanged(hasFocus);
		KlwUpdate.getInstance().onWindowFocusChanged(hasFocus);
		KlwPublicPlugin.getInstance().onWindowFocusChanged(hasFocus);
		KlwLogUtil.d("onWindowFocusChanged");
		PlatformUntilTest.getInstance().setData("onWindowFocusChanged", "true");
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		KlwUser.getInstance().onRestoreInstanceState(savedInstanceState);
		KlwUpdate.getInstance().onRestoreInstanceState(savedInstanceState);
		KlwPublicPlugin.getInstance().onRestoreInstanceState(savedInstanceState);
		KlwLogUtil.d("onRestoreInstanceState");
		PlatformUntilTest.getInstance().setData("onRestoreInstanceState", "true");
	}

	public boolean onBackPressed() {
		// Only the user plugin decides the back press, and its answer is returned as is.
		boolean ans = KlwUser.getInstance().onBackPressed();
		KlwLogUtil.d("onBackPressed : "+ans);
		return ans;
	}
	/***
	 * 登录接口
	 * */
	public void login(){
		// The scene tag is set and the call is logged even when the repeat check then rejects it.
		KlwCrashPlugin.getInstance().setUserSceneTag(1001);
		KlwLogUtil.d("login");
		if(System.currentTimeMillis() - mLastLoginTime < mTimeOut) {
			KlwLogUtil.d(mTimeOut/1000 + "秒钟之内调用过该login接口，无法继续调用");
			return;
		}
		mLastLoginTime = System.currentTimeMillis();
		KlwUser.getInstance().login();
		KlwPublicPlugin.getInstance().login();
		PlatformUntilTest.getInstance().setData("login", "true");
	}

	public void logout(){
		KlwCrashPlugin.getInstance().setUserSceneTag(1002);
		KlwLogUtil.d("logout");
		if(System.currentTimeMillis() - mLastLogoutTime < mTimeOut) {
			KlwLogUtil.d(mTimeOut/1000 + "秒钟之内调用过该login接口，无法继续调用");
			return;
		}
		mLastLogoutTime = System.currentTimeMillis();
		// The user and public plugins log out before the cached uid and user name are cleared.
		KlwUser.getInstance().logout();
		KlwPublicPlugin.getInstance().logout();
		// 清理掉数据
		KlwSDKConfig.sNewUid = "";
		KlwSDKConfig.sUserName = "";
		PlatformUntilTest.getInstance().setData("logout", "true");
	}
	/***
	 * 创建角色
	 * @param param
	 * */
	public void createRole(KlwRoleParam param) {
		// param.toString() runs outside the try, so a null param throws a NullPointerException
		// here before any state changes.
		KlwLogUtil.d("createRole :"+param.toString());
		PlatformUntilTest.getInstance().setData("createRole", param.toString());
		// Failures while caching the server and role name, or while sending the report, are caught
		// and printed, so the cached role info, user plugin and statistics below are still
		// updated.
		try {
			KlwSDKConfig.sServerId =  param.getServerId();
			KlwSDKConfig.sRoleName = param.getRoleName();
			klwcreateRole(param);
		}catch (Exception e){
			e.printStackTrace();
		}

		//保存创建角色信息
		KlwSDKConfig.onCreateRoleInfo = param;
		KlwSDKConfig.onEnterRoleInfo = param;
		KlwUser.getInstance().createRole();
		KlwStatistics.getInstance().setGameEvent(param, "createRole");
	}
	/***
	 * 进入游戏
	 * @param param
	 * */
	public void enterGame(KlwRoleParam param) {
		KlwLogUtil.d("enterGame :"+param.toString());
		PlatformUntilTest.getInstance().setData("enterGame", param.toString());
		try {
			KlwSDKConfig.sServerId =  param.getServerId();
			KlwSDKConfig.sRoleName = param.getRoleName();
			klwenterGame(param);
		}catch (Exception e){
			e.printStackTrace();
		}
		// Entering a game replaces the cached entered-role info.
		KlwSDKConfig.onEnterRoleInfo = param;
		KlwUser.getInstance().enterGame();
		KlwStatistics.getInstance().setGameEvent(param, "enterGame");
	}
	/***
	 * 角色升级
	 * @param param
	 * */
	public void roleUpLevel(KlwRoleParam param) {
		KlwLogUtil.d("roleUpLevel :"+param.toString());
		PlatformUntilTest.getInstance().setData("roleUpLevel", param.toString());
		try {
			KlwSDKConfig.sServerId =  param.getServerId();
			KlwSDKConfig.sRoleName = param.getRoleName();
			klwroleUpLevel(param);
		}catch (Exception e){
			e.printStackTrace();
		}
		KlwSDKConfig.onLevelUpRoleInfo = param;
		// A level-up also refreshes the entered-role info, so the entered-role info always holds
		// the most recent role report of any kind.
		KlwSDKConfig.onEnterRoleInfo = param;
		KlwUser.getInstance().roleUpLevel();
		KlwStatistics.getInstance().setGameEvent(param, "roleUpLevel");
	}

	private void klwcreateRole(KlwRoleParam param) {
			KlwHttpUtil.sendPlayInfo(param, "create");
	}
	private void klwenterGame(KlwRoleParam param) {
			KlwHttpUtil.sendPlayInfo(param, "enter");
	}
	private void klwroleUpLevel(KlwRoleParam param) {
		// When KLW_MULEIPLE is "true", only levels divisible by 5 are reported: level 10 gives 10
		// % 5 = 0 and is sent, while level 12 gives 2 and is skipped. Any other value reports
		// every level.
		String debug = PlatformConfig.getInstance().getData("KLW_MULEIPLE", "false");
		if("true".equals(debug)){
			// 仅在等级为5的倍数时上报
			int iSend = param.getRoleLevel()%5;
			if(iSend == 0) {
				KlwHttpUtil.sendPlayInfo(param, "levelup");
			}
		} else {
			KlwHttpUtil.sendPlayInfo(param, "levelup");
		}
	}

	/**
	 * 支付接口
	 * @param param
	 */
	public void pay(KlwPayParam param) {
		// Uses the same repeat window as login, but with its own timestamp, so a pay call right
		// after a login is not blocked.
		KlwCrashPlugin.getInstance().setUserSceneTag(1003);
		KlwLogUtil.d("pay :"+param.toString());
		if(System.currentTimeMillis() - mLastPayTime < mTimeOut) {
			KlwLogUtil.d(mTimeOut/1000 + "秒钟之内调用过该pay接口，无法继续调用");
			return;
		}
		mLastPayTime = System.currentTimeMillis();
		// KlwPay handles the payment before the public plugin is told, and the marker records the
		// param text.
		KlwPay.getInstance().pay(param);
		KlwPublicPlugin.getInstance().pay(param);
		PlatformUntilTest.getInstance().setData("pay", param.toString());
	}

	/***
	 * 扩展函数
	 * @param func
	 * @param args
	 * */
	public void ExtendedFunctions(final String func, final String args) {
		try {
			// Only the public plugin receives extended calls; if it throws, no marker is written.
			KlwPublicPlugin.getInstance().ExtendedFunctions(func, args);
			PlatformUntilTest.getInstance().setData("ExtendedFunctions", "func:"+func+"\nargs:"+args);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/****
	 * 获取是否支持加入qq群
	 *
	 * @return 是否支持
	 */
	public boolean isShowJoinQQGroup() {
		// Returns true only when init data has arrived and holds a non-empty qkey.
		if (KlwSDKConfig.KLW_INITDATA != null) {
			String key = KlwSDKConfig.KLW_INITDATA.optString("qkey", "");
			if (!StringUtil.isEmpty(key)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 加入QQ群
	 * @return
	 */
	public boolean joinQQGroup() {
		String key = "";
		if (KlwSDKConfig.KLW_INITDATA != null) {
			key = KlwSDKConfig.KLW_INITDATA.optString("qkey", "");
		}
		if (StringUtil.isEmpty(key)) {
			KlwLogUtil.d("qkey is null, 隐藏qq群加入");
			return false;
		}
		Intent intent = new Intent();
		// The qkey is appended as is to the end of a fixed deep-link URI.
		intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
		try {
			// startActivity throws when no installed app handles the URI, and a null current
			// Activity also throws here; both cases end in the catch and return false.
			KlwSDK.getInstance().getActivity().startActivity(intent);
			return true;
		} catch (Exception e) {
			KlwLogUtil.d("未安装手Q或安装的版本不支持");
			return false;
		}
	}
	/****
	 * 获取gameid
	 */
	public String getGameId(){
		// Each getter reads PlatformConfig directly on every call, so it reflects whatever config
		// is loaded at that moment.
		return PlatformConfig.getInstance().getData("KLW_GAMEID", "");
	}

	/****
	 * 获取gamekey
	 */
	public String getGameKey(){
		return PlatformConfig.getInstance().getData("KLW_SECRECTKEY", "");
	}

	/****
	 * 获取sdkPartnerid
	 */
	public String getSdkPartnerid(){
		// Partner and sub-channel ids default to "0" when unset, and the channel id defaults to a
		// fixed string; the game id, key and package default to empty.
		return PlatformConfig.getInstance().getData("KLW_PARTNERID", "0");
	}

	/****
	 * 获取ChannelId
	 */
	public String getChannelId(){
		return PlatformConfig.getInstance().getData("KLW_CHANNEL_ID", "kuailaiwan1");
	}

	/****
	 * 获取子渠道Id
	 */
	public String getSubChannelId(){
		PlatformUntilTest.getInstance().setData("getSubChannelId", "true");
		return PlatformConfig.getInstance().getData("KLW_SUB_CHANNELID", "0");
	}

	/****
	 * 获取gamepkg 包名
	 */
	public String getGamePkg(){
		return PlatformConfig.getInstance().getData("KLW_GAME_PKG", "");
	}

	/**
	 * 退出游戏弹框
	 * */

	private void showExitDialog(){
		//退出
		AlertDialog.Builder dialog= new AlertDialog.Builder(mActivity)
				.setTitle("退出游戏").setMessage("您确定要退出游戏么?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mActivity.finish();
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * 是否已登录
	 */
	public boolean isLogin(){
		// Login and init state are read from KlwSDKConfig rather than kept in this class.
		return KlwSDKConfig.getInstance().isLogin();
	}

	public boolean isInit(){
		return  KlwSDKConfig.getInstance().isInit();
	}

	/**
	 *  显示SDK LOGO.
	 * @param activity
	 * @param time 时间
	 */
	public void showLogo(final Activity activity, final int time, final IShowLogoCallBack showLogoCallBack) {
		// The logo is shown on the main thread through ThreadUtil, using the built-in file name
		// klwsdk_splash.png.
		ThreadUtil.executeOnMain(new Runnable() {
			@Override
			public void run() {
				KlwProxyManager.showLogo(activity, time, "klwsdk_splash.png", showLogoCallBack);
			}
		});

	}

	/**
	 *  显示SDK LOGO.  提供自定义的LOGO 文件名。
	 * @param activity
	 * @param time 时间
	 * @param splashname LOGO 文件名 带后缀
	 */
	public void showLogo(final Activity activity,final  String splashname , final int time, final IShowLogoCallBack showLogoCallBack) {
		ThreadUtil.executeOnMain(new Runnable() {
			@Override
			public void run() {
				// This overload differs only in taking the logo file name, with its extension,
				// from the caller.
				KlwProxyManager.showLogo(activity, time, splashname, showLogoCallBack);
			}
		});
	}

	/**
	 * 显示浮标
	 */
	public void showFloat() {
		KlwUser.getInstance().showFloat();
	}

	/**
	 * 关闭浮标
	 */
	public void closeFloat() {
		KlwUser.getInstance().closeFloat();
	}

	/**
	 * 是否开启cp退出游戏
	 * @param cpexitGame
	 */
	public void setIsCpExitGame(boolean cpexitGame) {
		// Stores the flag in shared static config, where other SDK code reads it.
		KlwSDKConfig.isCpExitGame = cpexitGame;
	}

	/**
	 * 获取游戏的渠道信息。
	 * @return
	 */
	public String getGameChannel(){
		String game_channel_id = "";
		// Any exception reading the config is printed, and an empty string is returned instead.
		try {
			game_channel_id = PlatformConfig.getInstance().getData("KLW_GAME_CHANNEL", "");
		}catch (Exception e){
			e.printStackTrace();
		}
		return game_channel_id;
	}
}
