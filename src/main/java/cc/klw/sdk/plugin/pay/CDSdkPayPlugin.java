/*
 * Forwards a game's payment request to the account SDK and reports its outcome through the
 * framework's result callback. pay first needs a non-empty uid and token. Without them it starts
 * login and drops the request, so the caller must pay again after logging in. Otherwise it records
 * the payment start, unpacks the parameter object into the positional arguments of sdkPay, and the
 * listener turns success, failure and cancel into result codes 9, 11 and 13.
 */
package cc.klw.sdk.plugin.pay;

import cc.klw.framework.KlwSDKConfig;
import cc.klw.framework.bean.KlwPayParam;
import cc.klw.framework.plugin.KlwStatistics;
import cc.klw.framework.plugin.KlwUser;
import cc.klw.framework.util.KlwLogUtil;
import cc.klw.framework.util.StringUtil;
import cc.klw.openapi.KlwSDK;

import com.zalnotec.android.tcsdk.call.KSdkManager;
import com.zalnotec.android.tcsdk.callback.SdkPayCallbackListener;
import com.zalnotec.android.tcsdk.config.SDKStatusCode;

import org.json.JSONObject;

public class CDSdkPayPlugin {
	private static String TAG = "CDSdkPayPlugin";
	private static CDSdkPayPlugin sPlugin = null;

	private CDSdkPayPlugin() {
	}

	/**
	 * Builds the one instance on first use; the second null check inside the lock stops two racing
	 * threads from each building one.
	 */
	public static CDSdkPayPlugin getInstance() {
		if (sPlugin == null) {
			synchronized (CDSdkPayPlugin.class) {
				if (sPlugin == null) {
					sPlugin = new CDSdkPayPlugin();
				}
			}
		}

		return sPlugin;
	}

	public void pay(KlwPayParam param) {
        
        // If either value is empty the request is not queued and no result code is sent, so the
        // game hears nothing back for this attempt.
        if (StringUtil.isEmpty(KlwSDKConfig.sNewUid) ||  StringUtil.isEmpty(KlwSDKConfig.sToken)) {
            KlwLogUtil.d(TAG, "CDSdkPayPlugin pay return not login uid or token is null");
            KlwUser.getInstance().login();
            return;
        }
		
        // Payment start is recorded before the SDK call, so it is logged even if the SDK never
        // calls back.
        KlwStatistics.getInstance().setPaymentStart(param,null);

		KlwLogUtil.d(TAG, "pay param = " + param.toString());
		String productName = param.getProductName();
		double productPrice = param.getPrice();
		String serverId = param.getServerId();
		String serverName = param.getServerName();
		String cpOrderId = param.getCpBill();
		String roleId = param.getRoleId();
		String roleName = param.getRoleName();
		// The level is turned into text by concatenation, so level 12 is passed as "12".
		String roleLevel = param.getRoleLevel()+"";
		int roleCreateTime = param.getRoleCreateTime();
		String notifyUrl = param.getPayNotifyUrl();
		String extendParams = param.getExtension();
		KlwLogUtil.d(TAG, "KLWPAYSDKManager.getInstance().sdkPay = " + productName + "," + productPrice + "," + serverId+ "," +
				serverName + "," + cpOrderId + "," + roleName +"," + roleLevel + "," + roleCreateTime + "," +notifyUrl + "," + extendParams);
		// The account SDK pays for the user it logged in (its saved ids and key).
		KSdkManager.getInstance().sdkPay(KlwSDK.getInstance().getActivity(), productName, productPrice, serverId, serverName, cpOrderId,
				roleId, roleName, roleLevel, roleCreateTime, notifyUrl, extendParams, new SdkPayCallbackListener(){

			@Override
			public void callback(int code, String message) {
				// Any code other than these three sends nothing to the result callback.
				switch (code) {
					case SDKStatusCode.KSDK_PAY_SUCCESS:
						KlwLogUtil.e(TAG, "支付成功");
						JSONObject js = new JSONObject();
						// Success sends an empty JSON object; failure and cancel send a msg field
						// instead.
						KlwSDK.getInstance().getResultCallback().onResult(9, js);
						break;
					case SDKStatusCode.KSDK_PAY_FAILURE:
						KlwLogUtil.e(TAG, "支付失败");
						KlwSDK.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{msg:'支付失败'}"));
						break;
					case SDKStatusCode.KSDK_PAY_CANCELL:
						KlwLogUtil.d(TAG, "取消支付");
						KlwSDK.getInstance().getResultCallback().onResult(13, StringUtil.toJSON("{msg:'取消支付'}"));
						break;
				}
			}
		});
	}
}
