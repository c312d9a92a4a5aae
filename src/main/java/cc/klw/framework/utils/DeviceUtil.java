/*
 * Collects device and network facts from Android system services: an identifier built from the
 * IMEI or the MAC address read from sysfs, plus model, carrier, screen size, phone number, network
 * generation, Android ID, app version code and Wi-Fi SSID. All methods are static and share no
 * state. Those without a Context argument use the xUtils application context, which must be set
 * before they are called. Some readers catch every exception and return a fallback value, while
 * the telephony, screen and connectivity helpers let errors from the system services reach the
 * caller.
 */
package cc.klw.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cc.klw.framework.util.KlwLogUtil;
import org.xutils.x;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.Random;
import java.util.UUID;

@SuppressWarnings("deprecation")
public class DeviceUtil {

	private static String TAG = DeviceUtil.class.getSimpleName();

	/**
	 * Uses the IMEI when it is non-empty and not all zeros, otherwise falls back to the MAC
	 * address, also when reading the IMEI throws. The "_0" suffix is always appended.
	 */
	public static String getDeviceID(Context mContext) {
		String result = "";
		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = mTelephonyMgr.getDeviceId();
			KlwLogUtil.d(TAG, "imei = " + imei);
			if (null != imei && !imei.equals("") && !imei.equals("000000000000000")) {
				result = imei;
			} else {
				result = getMac();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = getMac();
		}
		// Example: IMEI 123456789012345 gives "123456789012345_0"; with no IMEI and no readable
		// MAC the result is just "_0".
		return result + "_0";
	}

	@SuppressWarnings({"unused", "ConstantConditions"})
	public static String getMac() {
		String str = "";
		String macSerial = "";

		try {
			Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			// The loop stops after the first non-null line, or at once when the command printed
			// nothing.
			for (; null != str; ) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();// 去空格
					break;
				}
			}
			input.close();
			pp.destroy();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (macSerial == null || "".equals(macSerial)) {
			try {
				// substring(0, 17) throws when the file holds fewer than 17 characters; the catch
				// then lets the method return the empty macSerial.
				return DeviceUtil.loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return macSerial;
	}

	/**
	 * Returns the whole text of the file, trailing newline included, which is why getMac cuts the
	 * result; read errors go to the caller.
	 */
	public static String loadFileAsString(String fileName) throws Exception {
		FileReader reader = new FileReader(fileName);
		String text = loadReaderAsString(reader);
		reader.close();
		return text;
	}

	/**
	 * Appends 4096-character chunks until read returns -1; a read of zero characters appends
	 * nothing and the loop continues.
	 */
	public static String loadReaderAsString(Reader reader) throws Exception {
		StringBuilder builder = new StringBuilder();
		char[] buffer = new char[4096];
		int readLength = reader.read(buffer);
		while (readLength >= 0) {
			builder.append(buffer, 0, readLength);
			readLength = reader.read(buffer);
		}
		return builder.toString();
	}

	/**
	 * 获取设备的唯一识别号
	 */
	public static String getDeviceID(Activity mContext) {
		return getDeviceID(mContext.getApplicationContext());
	}

	/**
	 * 获取设备型号
	 */
	public static String getMODEL() {

		String MODEL = Build.MODEL;
		KlwLogUtil.d("StatisticsUtil", "MODEL:=" + MODEL);
		return MODEL;
	}

	/**
	 * Maps the IMSI prefix to a carrier label; a null IMSI or an unlisted prefix gives the empty
	 * string. Example: IMSI 460011234567890 starts with 46001 and yields "chinaUnicom".
	 */
	public static String getProvidersName(Context mContext) {
		String ProvidersName = "";
		TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String IMSI = telephonyManager.getSubscriberId();
		if (IMSI != null) {
			System.out.println(IMSI);
			// IMSI号前面3位460是国家，紧接着后面2位00 02是中国移动，01是中国联通，03是中国电信。
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
				ProvidersName = "chinaMobile";// "中国移动";
			} else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
				ProvidersName = "chinaUnicom";// "中国联通";
			} else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")) {
				ProvidersName = "chinaTelecom";// "中国电信";
			} else if (IMSI.startsWith("46020")) {
				ProvidersName = "chinaTietong";// "中国铁通";
			} else {
				ProvidersName = "";
			}
		}
		return ProvidersName;
	}

	/*
	 * 获取随机ID
	 * 
	 * @return String 返回一个新的UUID字符串（大写）
	 */
	public static String getUUID(Context mContext) {
		// The two longs come from separate Random instances and go into the UUID unchanged, so its
		// version and variant fields are whatever the random bits hold; the text is upper-cased.
		UUID Uuid = new UUID((new Random()).nextLong(), (new Random()).nextLong());
		String uid = Uuid.toString().toUpperCase();
		KlwLogUtil.d("StatisticsUtil", "guid:=" + uid);
		return uid;
	}

	/**
	 * 获取屏幕参数
	 */
	public static String getDisplayMetrics(Context mContext) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// Width comes first, as the default display reports it; a 1080 by 1920 display gives
		// "1080*1920".
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static String getPhoneNumber(Context mContext) {
		TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNumber = telephonyManager.getLine1Number();
		// A null or empty number from the telephony service becomes "-1".
		if (phoneNumber == null || phoneNumber.equals("")) {
			phoneNumber = "-1";
		}
		KlwLogUtil.d("StatisticsUtil", "phoneNumber:=" + phoneNumber);
		return phoneNumber;
	}

	public static String getNetWork() {
		// Uses the xUtils application context, so x.app() must already be set.
		return getNetWork(x.app().getApplicationContext());
	}

	/**
	 * 获取网络类型
	 */
	public static String getNetWork(Context mContext) {
		String mNetWorkType = "";
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		@SuppressWarnings("deprecation")
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();// 获取当前活动的网络信息，因为手机可能也有多个网卡，所以有些网卡可能是无效的。
		// NetworkInfo类描述了一个接口的状态，只是一个端口而已。networkInfo是与对应Network相关的信息
		if (networkInfo != null && networkInfo.isConnected()) {
			String type = networkInfo.getTypeName();
			if (type.equalsIgnoreCase("WIFI")) {
				// WIFI网络
				mNetWorkType = "WIFI";
			} else if (type.equalsIgnoreCase("MOBILE")) {
				// 手机网络
				mNetWorkType = isFastMobileNetwork(mContext);
			}
		} else {
			mNetWorkType = "null";
		}
		return mNetWorkType;
	}

	/**
	 * Mobile网络中2G，3G，4G的细分
	 */
	private static String isFastMobileNetwork(Context mContext) {
		TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String s;
		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			s = "2G";
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			s = "2G";
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			s = "2G";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			s = "3G";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			s = "3G";
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			s = "2G";
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			s = "3G";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			s = "3G";
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			s = "3G";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			s = "3G";
			break;
		case 11:
			s = "2G";
			break;
		case 12:
			s = "3G";
			break;
		case 13:
			s = "4G";
			break;
		case 14:
			s = "3G";
			break;
		case 15:
			s = "3G";
			break;

		default:
			s = "other";
		}
		return s;
	}

	public static String getAndroid_Id() {
		String id = android.provider.Settings.Secure.getString(x.app().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		// A missing setting gives the empty string instead of null.
		return id == null ? "" : id;
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	/** 游戏版本号 (versionCode) */
	public static String getVersionCode() {
		// Any failure, such as the package not being found, gives "0".
		try {
			return String.valueOf(x.app().getPackageManager().getPackageInfo(x.app().getPackageName(), 0).versionCode);
		} catch (Exception e) {
			return "0";
		}
	}

	/** 当前 WiFi 的 SSID, 未连接 WiFi 时为空字符串 */
	public static String getWifiId() {
		// Returns the SSID as the platform reports it, which may carry surrounding quotes; any
		// exception, such as a missing Wi-Fi service, also gives the empty string.
		try {
			android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) x.app().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String ssid = wm.getConnectionInfo().getSSID();
			return ssid == null ? "" : ssid;
		} catch (Exception e) {
			return "";
		}
	}
}
