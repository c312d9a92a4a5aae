/*
 * Singleton holding one payment plugin: init loads it from the PAYJAR config value, setPlugin
 * swaps it for any class name, and pay forwards to whichever plugin is current, logging an error
 * when none is loaded.
 */
package cc.klw.framework.plugin;

import android.util.Log;

import cc.klw.framework.bean.KlwPayParam;
import cc.klw.framework.factory.KlwFactory;
import cc.klw.framework.util.PlatformConfig;

public class KlwPay {
	public static String TAG = "KlwPay";
	private static KlwPay instance;
	private static byte[] lock = new byte[0];
	private static byte[] lockPlugin = new byte[0];
	private IPayPlugin payPlugin = null;

	private KlwPay() {
	}

	/**
	 * 获取实例
	 *
	 * @return KlwPay 实例
	 */
	public static KlwPay getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new KlwPay();
				}
			}
		}

		return instance;
	}

	public void init() {
		if (this.payPlugin == null) {
			synchronized (lockPlugin) {
				if (this.payPlugin == null) {

					// A missing key falls back to "", which is passed to the factory as is.
					this.payPlugin = (IPayPlugin) KlwFactory.newPlugin(PlatformConfig.getInstance().getData("PAYJAR", ""));
				}
			}
		}

		Log.d(TAG, "KlwPay init");
	}

	/**
	 * Replaces the plugin unconditionally, even after init, and takes lockPlugin so its assignment
	 * cannot interleave with the creation inside init.
	 */
	public void setPlugin(final String pluginClazz) {
		synchronized (lockPlugin) {
			this.payPlugin = (IPayPlugin) KlwFactory.newPlugin(pluginClazz);
		}

		Log.d(TAG, "KlwPay setPlugin = " + pluginClazz);
	}

	public void pay(final KlwPayParam param) {
		if (this.payPlugin != null) {
			this.payPlugin.pay(param);
		} else {
			Log.e(TAG, "no instance for payplugin = " + param);
		}
	}
}
