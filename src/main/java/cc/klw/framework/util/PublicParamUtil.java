/*
 * Builds the common request parameters from PlatformConfig values, device data from DeviceUtil and
 * KlwUtils, and Build fields. They go into a fresh TreeMap on each call, so iteration returns keys
 * in String order whatever the insertion order.
 */
package cc.klw.framework.util;

import cc.klw.framework.utils.DeviceUtil;
import org.xutils.x;

import java.util.SortedMap;
import java.util.TreeMap;

public class PublicParamUtil  {
	//sdk版本
	public static final String SDK_VER = "1.00";

	public static SortedMap<String, String> mapParam() {
		SortedMap<String, String> paramObj = new TreeMap<String, String>() ;
		paramObj.put("game_id", PlatformConfig.getInstance().getData("KLW_GAMEID", ""));
		paramObj.put("game_pkg", PlatformConfig.getInstance().getData("KLW_GAME_PKG", ""));
		paramObj.put("partner_id", PlatformConfig.getInstance().getData("KLW_PARTNERID", ""));
		// Unlike the other config keys, the channel id falls back to "kuailaiwan1" rather than "".
		paramObj.put("ad_code", PlatformConfig.getInstance().getData("KLW_CHANNEL_ID", "kuailaiwan1"));

		paramObj.put("and_id", DeviceUtil.getAndroid_Id());
		paramObj.put("mac", DeviceUtil.getMac());

		paramObj.put("imei", KlwUtils.getImei(x.app(),"imei1"));
		// getImei is called a second time to fetch the value, and a null second IMEI is stored as
		// the four-letter string "null".
		paramObj.put("imei_1",KlwUtils.getImei(x.app(),"imei2") == null?"null":KlwUtils.getImei(x.app(),"imei2"));

		paramObj.put("dname", DeviceUtil.getDeviceName());
		paramObj.put("os_ver", android.os.Build.VERSION.RELEASE);

		// Read from the "frame_version" config entry with a "1.00" fallback, not from SDK_VER.
		paramObj.put("sdk_ver", PlatformConfig.getInstance().getData("frame_version", "1.00"));

		paramObj.put("game_ver", DeviceUtil.getVersionCode());

		paramObj.put("device", "2");
		paramObj.put("brand", android.os.Build.BRAND);
		// Milliseconds since the epoch as a decimal string, read at build time, so each call gives
		// a new value.
		paramObj.put("time", System.currentTimeMillis() + "");
		paramObj.put("netserver", DeviceUtil.getWifiId());
		paramObj.put("package", AppInfo.getAppPackage());

		return paramObj;
	}
}
