/*
 * Connects the host SDK to a sample channel. It registers a plugin and checks pending orders at
 * init, handles login-screen events through one shared IEvent, and drives payment. A successful
 * login stores the user id, tokens and credentials in KlwSDKConfig statics and caches, then
 * reports through the SDK result callback. pay refuses to run until a login has set sNewUid; it
 * creates an order, queues it with checkOrderId, and shows a chooser whose pick opens the pay page
 * in simplePDialog. State is shared through statics: mAct, CHANNELID and the last pay param.
 */
package cc.klw.simpleAct;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cc.klw.framework.KlwSDKConfig;
import cc.klw.framework.bean.KlwPayParam;
import cc.klw.framework.plugin.IPublicPlugin;
import cc.klw.framework.plugin.KlwPublicPlugin;
import cc.klw.framework.util.AppUtil;
import cc.klw.framework.util.KSDKMsgUtil;
import cc.klw.framework.util.KlwHttpUtil;
import cc.klw.framework.util.KlwLogUtil;
import cc.klw.framework.util.PlatformConfig;
import cc.klw.framework.util.PlatformUntilTest;
import cc.klw.framework.util.PublicParamUtil;
import cc.klw.framework.util.StringUtil;
import cc.klw.framework.util.ToastUtil;
import cc.klw.framework.util.UserData;
import cc.klw.framework.util.UserDateCacheUtil;
import cc.klw.framework.util.checkOrderId;
import cc.klw.framework.util.klwHttp;
import org.xutils.x;
import cc.klw.openapi.KlwSDK;
import cc.klw.simpleAct.myapplication.callback.IEvent;
import cc.klw.simpleAct.myapplication.manager.LoginManager;
import cc.klw.simpleAct.plugin.simpleUserPlugin;

import java.util.Map;
import java.util.SortedMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInstance builds this with new, so the instance is never attached to a window; toasts and
 * dialogs use mAct instead.
 */
public class simpleLAct extends Activity {
	/**
	 * Stays "1" until initChannelSDK reads KLW_PARTNERID, which falls back to "2" when unset.
	 */
	static public String CHANNELID = "1";
	public static final int DEVICE=1;
	private static simpleLAct instance = null;
	/**
	 * An empty array used only as the monitor for the lazy creation in getInstance.
	 */
	private static byte[] lock = new byte[0];
	private AlertDialog customDialog;
    private static KlwPayParam _payParam;
	/**
	 * Target for toasts, dialogs and the activity launch in case 7. It is null until
	 * initChannelSDK or Login runs, so one of them must come first.
	 */
	private static Activity mAct;
	/**
	 * Checks twice, outside and inside the lock, so concurrent first calls still create one
	 * object; later calls return that object.
	 */
	public static simpleLAct getInstance (){
		if (instance == null){
			synchronized (lock) {
				if (instance == null)
					instance = new simpleLAct();
			}
		}
		return instance;
	}

	public void init(Activity activity){
	}

	/**
	 * mAct is taken from KlwSDK first, so anything shown by the plugin or by the order check
	 * already has an activity.
	 */
	public void initChannelSDK() {
		mAct = KlwSDK.getInstance().getActivity();
		CHANNELID = PlatformConfig.getInstance().getData("KLW_PARTNERID", "2");

		KlwPublicPlugin.getInstance().addPlugin(new publicPlugin());  //扩展字段分类插件
		checkOrderId.checkOderIdStatus();
	}

	private static void showToast(String  msg){
		ToastUtil.showToast(mAct,msg);
	}

	/**
	 *初始化登录事件回调
	 * mIEvent 接收控制事件
	 */
	public static IEvent mIEvent = new IEvent(){
		@Override
		public void callEvent(int type,String  userName,String  password) {

			switch(type){
				case 0:
					KlwSDK.getInstance().getResultCallback().onResult(4, StringUtil.toJSON("{msg:'登录失败'}"));
					break;
				case 1:
					if (TextUtils.isEmpty(userName)) {
						ToastUtil.showToast(mAct,"请输入用户名");
						return;
					}
					if (TextUtils.isEmpty(password)) {
						ToastUtil.showToast(mAct,"请输入密码");
						return;
					}
					// Login checks only the lower bound of 6. A 5-character password such as
					// "abc12" gets the generic wrong-credentials toast and sends no request.
					if (userName.length()<6){
						ToastUtil.showToast(mAct,"用户名过短，用户名为6-12个字母或数字");
						return;
					}
					if (password.length()<6){
						ToastUtil.showToast(mAct,"用户名或是密码错误");
						return;
					}

					// The request is asynchronous; success goes to parseSuccessLogin with isMobile
					// false, failure reports code 4, and server messages are shown as toasts.
					klwHttp.SdkUserLogin(userName, password, new klwHttp.HttpCallback() {
								@Override
								public void onSuccess(JSONObject data) {
									parseSuccessLogin(mAct, data, userName, password, false);
								}

								@Override
								public void onFail(JSONObject data) {
									KlwSDK.getInstance().getResultCallback().onResult(4, StringUtil.toJSON("{msg:'登录失败'}"));
								}

								@Override
								public void onMessage(String info) {
									ToastUtil.showToast(mAct,info);
								}
								@Override
								public void onComplete() {
								}
							}
					);
					break;
				case 2:
					if (TextUtils.isEmpty(userName)) {
						ToastUtil.showToast(mAct,"请输入用户名");
						return;
					}
					if (TextUtils.isEmpty(password)) {
						ToastUtil.showToast(mAct,"请输入密码");
						return;
					}
					// Both fields must be 6 to 12 characters, so a 13-character name stops here.
					if (userName.length()<6 || userName.length()>12){
						ToastUtil.showToast(mAct,"用户名过短,用户名为6-12个字母或数字");
						return;
					}
					if ( password.length()<6 || password.length()>12){
						ToastUtil.showToast(mAct,"密码过短,密码为6-12个字母或数字");
						return;
					}
					break;
				case 3:
					showToast("注销帐号");
					// The id is copied into js before sNewUid is cleared below, so the code-7
					// callback carries the id that was logged out.
					JSONObject  js=new JSONObject();
					try {
						js.put("userid", KlwSDKConfig.sNewUid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// logged out: pay asks for a login again
					KlwSDKConfig.sNewUid = "";
					KlwSDK.getInstance().getResultCallback().onResult(7,js);
					KlwLogUtil.d("simplePlugin:logout");
					break;
				case 4:
					showToast("检查数据");
					//展示结果
					UntiTest();

					break;
				case 5:
					showToast("切换退出窗口");
					// Each event flips the flag, so two events in a row restore the original
					// value.
					if (simpleUserPlugin.UseSdkBackPressed) simpleUserPlugin.UseSdkBackPressed = false;
					else simpleUserPlugin.UseSdkBackPressed = true;
					break;
				case 6:
					//如果切换账号需要支持，请在这里添加事件, 剔除账号重新登录
					showToast("暂时没开放切换帐号");
					break;
				case 7:
					showToast("阻塞式注销");

					Intent  intent = new Intent(mAct, simpleActivity.class);
					mAct.startActivity(intent);

					break;

				default:
			}
		}
	};

	//登录入口
	public void Login(Activity act) {
		// Stored before the login UI opens, so the toasts raised by mIEvent appear over this
		// activity.
		mAct=act;
		LoginManager.login(act, mIEvent);
	}


	/**
	 * 代表成功！把返回的值解析出来
	 * @param context
	 * @param userObj
	 * @param username 用户账号
	 * @param password 用户密码
	 * @param isMobile 是否是手机登录
	 */
	public static void parseSuccessLogin(Context context, JSONObject userObj,
			String username, String password, boolean isMobile) {
		// Missing keys become "" through optString and 0 through optInt, so an absent
		// user_reg_time is stored as "0". Config fields are set first because UserData and the
		// cache read them. Code 3 with userid and token is sent last, and any exception during the
		// saves skips it.
		try {

			KlwSDKConfig.sNewUid = userObj.optString("user_id");
			KlwSDKConfig.sToken = userObj.optString("token");
			KlwSDKConfig.sSdkToken = userObj.optString("sdk_token");
			KlwSDKConfig.sUserRegTime = userObj.optInt("user_reg_time")+"";
			KlwSDKConfig.sUserName = username;

			UserData userData = new UserData(
					KlwSDKConfig.sNewUid, username, username, password,
					KlwSDKConfig.sToken, userObj.optString("sdk_token"), "", true);
			// 保存用户信息 绑定手机信息
			UserDateCacheUtil.saveLoginUser(context, username, password, KlwSDKConfig.sNewUid,
					KlwSDKConfig.sSdkToken);
			
			KSDKMsgUtil.saveLoginState(x.app(),
					"userlogin");
			KSDKMsgUtil.saveUserName(x.app(), username);
			KSDKMsgUtil.savePassword(x.app(), password);
			AppUtil.saveDatatoFile(userData);
			UserDateCacheUtil.setThirdLoginType(false);
			// 回调返回信息 userid
			JSONObject userInfo = new JSONObject();
			try {
				userInfo.put("userid", KlwSDKConfig.sNewUid);
				userInfo.put("token", KlwSDKConfig.sToken);
			} catch (JSONException e) {

			}
			KlwSDK.getInstance().getResultCallback().onResult(3, userInfo);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	//支付过程
	public void pay(final KlwPayParam param) {
		// An empty sNewUid means no login, or a logout in case 3, so no order is created.
		if(KlwSDKConfig.sNewUid.isEmpty()){
			Toast.makeText(mAct, "调用Pay接口失败, 请登录", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only a non-null param with an empty userid is rejected here.
		if(param != null && StringUtil.isEmpty(param.getUserid())){
			ToastUtil.showToast(mAct,"请传入userId");
			return;
		}

		KlwHttpUtil.payOfficeOrderId(mAct, KlwSDKConfig.sNewUid, param, new KlwHttpUtil.SuccessCallback() {

			@SuppressWarnings("unused")
			@Override
			public void onSuccess(JSONObject data) {
				try {
					//订单加入到未支付队列
					String orderid;
					// If orderId is missing, the order is queued with an empty id.
					if(data.has("orderId")){
						orderid = data.getString("orderId");
					}else{
						orderid ="";
					}
					param.setOrderID(orderid);
					// The order is queued with checkOrderId before the chooser appears, so a later
					// checkState already has it.
					checkOrderId.addOrderId(x.app(),param.getOrderID(), param);
					klwHttp.SdkPay(param, "paynowwx");

					// Kept for getPayParam; it is null until an order request succeeds once.
					_payParam =param;
					payDialog(param, data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFaile(String msg) {
				KlwSDK.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{msg:'支付失败'}"));
			}
		});
	}
	/**
	 * Builds two parallel comma-joined lists. For example, channels
	 * [{pay:"a",name:"A"},{pay:"b",name:"B"}] give PayName "A,B" and payWay "a,b", so label index
	 * 1 maps to code "b". With no channels both strings stay empty and split yields one empty
	 * item.
	 */
	public void payDialog (final KlwPayParam param, JSONObject data){
		AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle("请选择支付方式！");

		JSONArray PayChannels;
		try {
			if (data.has("payChannel")) {
				PayChannels = data.getJSONArray("payChannel");
			} else {
				PayChannels = new JSONArray();
			}
		} catch (JSONException e) {
			PayChannels = new JSONArray();
			KlwLogUtil.d("PayChannels is null");
		}
		//拼接支付方式和名称
		String payWay = "";
		String PayName = "";
		for (int i = 0; i < PayChannels.length(); i++) {
			JSONObject jsObj = null;
			try {
				jsObj = PayChannels.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (payWay.equals("")) {
				payWay = jsObj.optString("pay", "");
			} else {
				payWay = payWay + "," + jsObj.optString("pay");
			}

			if (PayName.equals("")) {
				PayName = jsObj.optString("name", "");
			} else {
				PayName = PayName + "," + jsObj.optString("name");
			}

		}
		try{
			final String[] itemsName = PayName.split(",");
			final String[] items = payWay.split(",");
			builder.setItems(itemsName, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which indexes items in the same position as its label. A fresh public param
					// map and the chosen code build the URL that the new pay dialog loads.
					String paytype = items[which];
					simplePDialog wapDlg = new simplePDialog(mAct);
					SortedMap<String, String> Param = PublicParamUtil.mapParam();
					String url = klwHttp.SdkPay(Param, param, paytype);
					wapDlg.setWebUrl(url);
					wapDlg.show();

				}
			});

			builder.setNegativeButton("取消支付", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancelling sends code 13; nothing here removes the order queued earlier.
					KlwSDK.getInstance().getResultCallback()
							.onResult(13, StringUtil.toJSON("{msg:'支付取消'}"));
				}
			});
			builder.show();
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	public static KlwPayParam getPayParam(){
		return _payParam;
	}
	// 接入情况提示
	public static void UntiTest() {
		Map<String ,String >Collect =  PlatformUntilTest.getInstance().getMap();
		String strTest = "游戏信息:"+ "\n";
		strTest += "游戏ID:" + PlatformConfig.getInstance().getData("KLW_GAMEID", "0") + "\n";
		strTest += "游戏分包名:" + PlatformConfig.getInstance().getData("KLW_GAME_PKG", "0") + "\n";
		strTest += "联运渠道ID:" + PlatformConfig.getInstance().getData("KLW_PARTNERID", "0") + "\n";

		int nullText = 0, iCount = 0;
		for ( Map.Entry<String, String> entry : Collect.entrySet()  )
		{
			KlwLogUtil.d("Key = " + entry.getKey() + ", Value = " + entry.getValue());
			strTest += "\n----" + entry.getKey() + "-----" + "\n";
			String desc = PlatformUntilTest.Teststr.getData (entry.getKey(), "");
			strTest += desc +":" + "\n";
			strTest += entry.getValue()+ "\n";
			if ( entry.getValue().contains("未接入") ||   entry.getValue().contains("未调用")  ) {
				nullText ++;
			}
			iCount++;
		}
		strTest = "事件数:" +  String.valueOf(Collect.size())  + "没调用:" +  nullText + "\n" + strTest;

		AlertDialog.Builder builder = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("接入接口提示,请检查清楚");
		builder.setMessage(strTest);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog2 = builder.create();
		dialog2.show();
	}
	public static void UntiTest2() {
	}
//扩展字段分类实现区域
	public class publicPlugin extends IPublicPlugin {
		//统一扩展字段接口
		@Override
		public void ExtendedFunctions(String func, String args) {
			ToastUtil.showToast(mAct,"触发扩展字段接口");
		}
	}
}
