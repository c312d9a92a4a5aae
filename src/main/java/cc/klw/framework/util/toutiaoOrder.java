/*
 * Keeps a persistent record of orders in a private SharedPreferences file, stored under one key as
 * a JSON object that maps each target order id to its pay parameters serialized as JSON. Every
 * method reads the whole record, changes it in memory and writes it back with a synchronous
 * commit, so no state is held between calls. An absent or empty value is read as an empty map,
 * which is also what removeAllOrderId leaves behind. removeNotTodayOrder prunes entries whose
 * creation time is outside the current local day.
 */
package cc.klw.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import cc.klw.framework.bean.KlwPayParam;
import org.xutils.x;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class toutiaoOrder {

	private static String TAG = toutiaoOrder.class.getSimpleName();
	/**
	 * Key inside the preferences file whose value holds the whole order map as JSON text.
	 */
	private static final String KLW_TOUTIAO_ALL_RODERID = "LOCAL_All_Toutiao_OrderId";
	/**
	 * Name of the private SharedPreferences file that holds the record.
	 */
	private static final String KLW_TOUTIAO_ORDERID_INFO = "LOCAL_Toutiao_OrderInfo";

	/**
	 * Stores or replaces the entry for targetOrderId, so a second call with the same id overwrites
	 * the earlier pay parameters. With a null payParam nothing is added, but the existing map is
	 * still re-serialized and committed.
	 */
	public static void addOrderId(String targetOrderId, KlwPayParam payParam) {
		SharedPreferences sharedPreferences = x.app().getSharedPreferences(KLW_TOUTIAO_ORDERID_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		String mapJson = sharedPreferences.getString(KLW_TOUTIAO_ALL_RODERID, null);

		Map<String, String> allOrderId;
		if (mapJson == null || "".equals(mapJson)) {
			allOrderId = new HashMap<String, String>();
		} else {
			allOrderId = UserDateCacheUtil.getMapForJson(mapJson);
		}

		if(payParam != null)
			allOrderId.put(targetOrderId, payParam.toJsonString());

		editor.putString(KLW_TOUTIAO_ALL_RODERID, new JSONObject(allOrderId).toString());
		editor.commit();
		KlwLogUtil.d(TAG, "addOrderId = " + (payParam != null ? payParam.toJsonString() : null));
	}

	/**
	 * Deletes one entry; an id that is not present leaves the map as it was, and it is still
	 * written back.
	 */
	public static void removeOrderId(String targetOrderId) {
		SharedPreferences sharedPreferences = x.app().getSharedPreferences(KLW_TOUTIAO_ORDERID_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		String mapJson = sharedPreferences.getString(KLW_TOUTIAO_ALL_RODERID, null);

		Map<String, String> allOrderId;
		if (mapJson == null || "".equals(mapJson)) {
			allOrderId = new HashMap<String, String>();
		} else {
			allOrderId = UserDateCacheUtil.getMapForJson(mapJson);
		}

		if (allOrderId.containsKey(targetOrderId))
			allOrderId.remove(targetOrderId);

		JSONObject userJS = new JSONObject(allOrderId);

		editor.putString(KLW_TOUTIAO_ALL_RODERID, userJS.toString());
		editor.commit();
		KlwLogUtil.d(TAG, "removeOrderId = " + userJS);
	}

	/**
	 * Clears the record by storing an empty string rather than removing the key; every reader here
	 * treats that like an absent value and yields an empty map.
	 */
	public static void removeAllOrderId() {
		SharedPreferences sharedPreferences = x.app().getSharedPreferences(KLW_TOUTIAO_ORDERID_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KLW_TOUTIAO_ALL_RODERID, "");
		editor.commit();
		KlwLogUtil.d(TAG, "removeAllOrderId");
	}

	/**
	 * Builds the map from the stored JSON, or returns a new empty HashMap when nothing has been
	 * stored or the record was cleared.
	 */
	public static Map<String, String> queryOrderId() {
		SharedPreferences sharedPreferences = x.app().getSharedPreferences(KLW_TOUTIAO_ORDERID_INFO, Context.MODE_PRIVATE);
		String mapJson = sharedPreferences.getString(KLW_TOUTIAO_ALL_RODERID, null);
		Map<String, String> allOrderId;
		if (mapJson == null || "".equals(mapJson)) {
			allOrderId = new HashMap<String, String>();
		} else {
			allOrderId = UserDateCacheUtil.getMapForJson(mapJson);
		}
		KlwLogUtil.d(TAG, "queryOrderId = " + allOrderId);
		return allOrderId;
	}

	/**
	 * Keeps only orders created during the current local day and commits the pruned map; does
	 * nothing when the xUtils application context is not set.
	 */
	public static void removeNotTodayOrder() {
		if (x.app() != null) {
			SharedPreferences sharedPreferences = x.app().getSharedPreferences(KLW_TOUTIAO_ORDERID_INFO, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			String mapJson = sharedPreferences.getString(KLW_TOUTIAO_ALL_RODERID, null);

			Map<String, String> allOrderId;
			if (mapJson == null || "".equals(mapJson)) {
				allOrderId = new HashMap<String, String>();
			} else {
				allOrderId = UserDateCacheUtil.getMapForJson(mapJson);
			}

			boolean toDayOrderFlag = false;

			Calendar now = Calendar.getInstance();

			// The local midnight that starts today, daylight saving included.
			now.set(Calendar.HOUR_OF_DAY, 0);
			now.set(Calendar.MINUTE, 0);
			now.set(Calendar.SECOND, 0);
			now.set(Calendar.MILLISECOND, 0);
			long toDayZero = now.getTimeInMillis();
			// The next local midnight, an exclusive upper bound.
			now.add(Calendar.DAY_OF_MONTH, 1);
			long tomorrowZero = now.getTimeInMillis();

			KlwLogUtil.d(TAG, "toDayZero =" + toDayZero);
			KlwLogUtil.d(TAG, "tomorrowZero =" + tomorrowZero);

			// One instance is reused to parse every entry, and only its createTime is read.
			KlwPayParam payparam = new KlwPayParam();

			// Entries are deleted through the iterator, because removing from the map directly
			// inside this loop would throw ConcurrentModificationException.
			for (Iterator<Map.Entry<String, String>> it = allOrderId.entrySet().iterator(); it.hasNext(); ) {
				Map.Entry<String, String> order = it.next();
				payparam.JsontoObj(order.getValue());

				final long payCreateTime = payparam.getCreateTime();

				// each order is judged on its own creation time
				toDayOrderFlag = false;
				// createTime must be in epoch milliseconds to compare with these bounds. A zero
				// time is dropped, and the lower bound is exclusive: an order stamped exactly at
				// today's midnight is removed, while one a millisecond later is kept.
				if ((payCreateTime != 0) && (payCreateTime > toDayZero) && (payCreateTime < tomorrowZero)) {
					toDayOrderFlag = true;
				}

				if (!toDayOrderFlag) {
					KlwLogUtil.d(TAG, "remove payparam.getCreateTime() =" + payparam.getCreateTime());
					it.remove();
				}
			}

			// The map is written back even when no entry was removed.
			JSONObject userJS = new JSONObject(allOrderId);
			editor.putString(KLW_TOUTIAO_ALL_RODERID, userJS.toString());
			editor.commit();
		}
	}
}
