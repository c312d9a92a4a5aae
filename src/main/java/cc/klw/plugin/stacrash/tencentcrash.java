/*
 * Crash plugin whose three callbacks have empty bodies, so init, user ID and scene tag are all
 * ignored.
 */
package cc.klw.plugin.stacrash;

import android.content.Context;

import cc.klw.framework.plugin.ICrashPlugin;

public class tencentcrash extends ICrashPlugin {
	@Override
	public void initCreash(Context context) {
	}

	@Override
	public void setUserId(String UserId) {
	}

	@Override
	public void setUserSceneTag(int code) {
	}

}
