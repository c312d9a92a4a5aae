/*
 * Fans every statistics callback out to a list of IStatistics plugins that is built at init time.
 * initStatisticsSDK reads the "STAGLOBALJAR" config value and splits it on '|'. It creates each
 * named plugin through KlwFactory, keeps the non-null ones in StaList and initializes each one.
 * Every other method walks StaList in config order and passes its arguments on unchanged.
 * initStatisticsSDK must run first, because until then the list is empty and every forwarding call
 * does nothing.
 */
package cc.klw.plugin.staPublic;

import android.app.Activity;
import android.content.Context;

import cc.klw.framework.bean.KlwPayParam;
import cc.klw.framework.bean.KlwRoleParam;
import cc.klw.framework.factory.KlwFactory;
import cc.klw.framework.plugin.IStatistics;
import cc.klw.framework.util.PlatformConfig;

import java.util.ArrayList;
import java.util.SortedMap;

public class staPublic implements IStatistics {
	
	public static long initimte = -1;
	public static long logintime = -1;
	public static long loginBtntime = -1;
	public static long regtime = -1;
	public static long regBtntime = -1;
	/**
	 * Raw list of IStatistics instances in config order. It is filled only by initStatisticsSDK
	 * and read by every forwarding method.
	 */
	ArrayList StaList = new ArrayList();
	/**
	 * Shared field that each loop reuses as its cursor, so after any call it holds the last plugin
	 * visited.
	 */
	IStatistics staPlugin = null;
	@Override
	public void initStatisticsSDK(Context act) {
		// Clearing first makes a repeated init replace the list rather than append a second copy
		// of each plugin.
		StaList.clear();
		// split takes a regex, so the pipe is escaped. For example, "a.B|c.D" yields two names,
		// while a missing or empty value yields one empty name.
		String[] STAGLOBALJAR = PlatformConfig.getInstance().getData("STAGLOBALJAR", "").split("\\|");
		for (int i = 0; i < STAGLOBALJAR.length; i++) {
			staPlugin = (IStatistics) KlwFactory.newPluginNoParam(STAGLOBALJAR[i]);
			// Only non-null plugins are kept, and each one is initialized right after being added,
			// so init order matches config order.
			if (staPlugin != null) {
				StaList.add(staPlugin);
				staPlugin.initStatisticsSDK(act);
			}
		}
	}

	@Override
	public void setRegisterSuccess(SortedMap<String, String> param) {
		// Every forwarding method below repeats this loop. An exception thrown by one plugin
		// leaves the loop, so plugins after it are not called for that event.
		for (int i = 0; i < StaList.size(); i++) {
			staPlugin = (IStatistics) StaList.get(i);
			if (staPlugin != null) {
				staPlugin.setRegisterSuccess(param);
			}
		}
	}

	@Override
	public void setLoginSuccess(SortedMap<String, String> param) {
		for (int i = 0; i < StaList.size(); i++) {
			staPlugin = (IStatistics) StaList.get(i);
			if (staPlugin != null) {
				staPlugin.setLoginSuccess(param);
			}
		}
	}

	@Override
	public void setPaymentStart(KlwPayParam payParam, SortedMap<String, String> param) {
		for (int i = 0; i < StaList.size(); i++) {
			staPlugin = (IStatistics) StaList.get(i);
			if (staPlugin != null) {
				staPlugin.setPaymentStart(payParam, param);
			}
		}
	}

	@Override
	public void setPayment(KlwPayParam payParam, SortedMap<String, String> param) {
		for (int i = 0; i < StaList.size(); i++) {
			staPlugin = (IStatistics) StaList.get(i);
			if (staPlugin != null) {
				staPlugin.setPayment(payParam, param);
			}
		}
	}

	@Override
	public void setGameEvent(KlwRoleParam roleParam, String eventName) {
		for (int i = 0; i < StaList.size(); i++) {
			staPlugin = (IStatistics) StaList.get(i);
			if (staPlugin != null) {
				staPlugin.setGameEvent(roleParam, eventName);
			}
		}
	}


	@Override
	public void onResume(Activity activity) {
		for (int i = 0; i < StaList.size(); i++) {
			staPlugin = (IStatistics) StaList.get(i);
			if (staPlugin != null) {
				staPlugin.onResume(activity);
			}
		}
	}

	@Override
	public void onStop(Activity activity) {
		for (int i = 0; i < StaList.size(); i++) {
			staPlugin = (IStatistics) StaList.get(i);
			if (staPlugin != null) {
				staPlugin.onStop(activity);
			}
		}
	}

	@Override
	public void onCreate(Activity activity) {
		for (int i = 0; i < StaList.size(); i++) {
			staPlugin = (IStatistics) StaList.get(i);
			if (staPlugin != null) {
				staPlugin.onCreate(activity);
			}
		}
	}

	@Override
	public void onStart(Activity activity) {
		for (int i = 0; i < StaList.size(); i++) {
			staPlugin = (IStatistics) StaList.get(i);
			if (staPlugin != null) {
				staPlugin.onStart(activity);
			}
		}
	}

	@Override
	public void onPause(Activity activity) {
		for (int i = 0; i < StaList.size(); i++) {
			staPlugin = (IStatistics) StaList.get(i);
			if (staPlugin != null) {
				staPlugin.onPause(activity);
			}
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		for (int i = 0; i < StaList.size(); i++) {
			staPlugin = (IStatistics) StaList.get(i);
			if (staPlugin != null) {
				staPlugin.onDestroy(activity);
			}
		}
	}

	@Override
	public void onRestart(Activity activity) {
		for (int i = 0; i < StaList.size(); i++) {
			staPlugin = (IStatistics) StaList.get(i);
			if (staPlugin != null) {
				staPlugin.onRestart(activity);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		for (int i = 0; i < StaList.size(); i++) {
			staPlugin = (IStatistics) StaList.get(i);
			if (staPlugin != null) {
				staPlugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

}
