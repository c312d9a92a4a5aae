/*
 * Lazily created singleton whose initSuccessData logs the JSON it gets and starts AlarmService
 * from the SDK's current activity, which begins the repeating online check.
 */
package cc.klw.sdk.plugin.addictionprevention;

import android.content.Intent;

import cc.klw.framework.util.KlwLogUtil;
import cc.klw.openapi.KlwSDK;

import org.json.JSONObject;

public class AddPrePlugin {
	private static String TAG = AddPrePlugin.class.getSimpleName();
	private static AddPrePlugin sPlugin = null;
	
	private AddPrePlugin(){
		
	}
	
	public static AddPrePlugin getInstance() {
		if (null == sPlugin) {
			synchronized (AddPrePlugin.class) {
				if (sPlugin == null)
					sPlugin = new AddPrePlugin();
			}
		}

		return sPlugin;
	}
	
	/**
	 * The json argument is only logged; the service starts however the data looks, and a second
	 * call sends AlarmService another start command.
	 */
	public void initSuccessData(JSONObject json) {
		KlwLogUtil.d(TAG , "initSuccessData json = " + json);
		//初始化成功后启动服务
		KlwSDK.getInstance().getActivity().startService(
				new Intent(KlwSDK.getInstance().getActivity(), AlarmService.class));
	}
}
