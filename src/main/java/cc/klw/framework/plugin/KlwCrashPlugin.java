/*
 * Lazy singleton that loads one crash plugin by a fixed class name the first time getInstance
 * runs, then forwards crash setup, scene tag and user id to it. When loading yields null, each
 * forwarding call does nothing.
 */
package cc.klw.framework.plugin;

import android.content.Context;
import android.util.Log;

import cc.klw.framework.factory.KlwFactory;

public class KlwCrashPlugin {
	public static String TAG = "KlwCrashPlugin";
	private static KlwCrashPlugin instance;
	private static byte[] lock = new byte[0];
	private static byte[] lockPlugin = new byte[0];
	private static ICrashPlugin crashPlugin = null;

	/**
	 * 获取实例
	 *
	 * @return KlwCrashPlugin 实例
	 */
	public static KlwCrashPlugin getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new KlwCrashPlugin();

					// Runs only inside the first creation, so the class name is applied once,
					// before the instance is returned.
					initPlugin("cc.klw.plugin.stacrash.tencentcrash");
				}
			}
		}

		return instance;
	}

	public void initCreash(final Context context) {
		if (crashPlugin != null) {
			crashPlugin.initCreash(context);
		}
	}

	public void setUserSceneTag(final int tagId) {
		if (crashPlugin != null) {
			crashPlugin.setUserSceneTag(tagId);
		}
	}

	public void setUserId(final String userid) {
		if (crashPlugin != null) {
			crashPlugin.setUserId(userid);
		}
	}

	/**
	 * Creates the plugin only while the static field is null; later calls ignore their argument
	 * and return the one already loaded, though the log line is written every time.
	 */
	public static ICrashPlugin initPlugin(final String plugin) {
		if (crashPlugin == null) {
			synchronized (lockPlugin) {
				if (crashPlugin == null) {

					crashPlugin = (ICrashPlugin) KlwFactory.newPlugin(plugin);
				}
			}
		}

		Log.d(TAG, "ICrashPlugin init");
		return crashPlugin;
	}

}
