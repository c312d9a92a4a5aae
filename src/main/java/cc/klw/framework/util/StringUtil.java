/*
 * Small String helpers: an empty check, and a JSON parse that logs and returns null instead of
 * throwing.
 */
package cc.klw.framework.util;

import android.util.Log;

import org.json.JSONObject;

/**
 * @describe 字符串操作帮助类
 *
 */
public class StringUtil {
	public static final String STATISTICSHARENAME = "statistic_setting";
	public static final String KEY_NEWINSTALL = "key_newinstall";

	/**
	 * 是否为null 或者 空字符串 进行判断。
	 */
	public static boolean isEmpty(String text) {
		// A whitespace-only string such as " " counts as non-empty.
		return text == null || text.length() == 0;
	}

	/**
	 * String转JSON，失败时返回null
	 */
	public static JSONObject toJSON(String str) {
		JSONObject json = null;
		try {
			json = new JSONObject(str);
		} catch (Exception e) {
			Log.e("StringUtil", "to json fail 【" + str + "】" + e);
		}
		return json;
	}
}
