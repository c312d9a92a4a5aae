/*
 * No-op crash hooks that KlwCrashPlugin forwards to; subclasses override what they need.
 */
package cc.klw.framework.plugin;

import android.content.Context;

public class ICrashPlugin {
    public void initCreash(Context context) {}

    public void setUserSceneTag(int tagId) {}

    public void setUserId(String userid) {}

}
