/*
 * Default update hooks with empty bodies: a subclass overrides checkUpdate and whichever Activity
 * callbacks it needs, and every hook it leaves alone does nothing.
 */
package cc.klw.framework.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class IUpdatePlugin {

    public void setActivity(Activity act){}

    public void getActivity(Activity act){}

    /**
     * Receives the update data as a JSONObject; the base version ignores it, so no check happens
     * unless a subclass overrides this.
     */
    public void checkUpdate(JSONObject data){}

    public void onDestroy(Activity activit){}

    public void onStart(Activity activit){}

    public void onPause(Activity activit){}

    public void onResume(Activity activit){}

    public void onNewIntent(Activity activit,Intent intent){}

    public void onStop(Activity activit){}

    public void onRestart(Activity activit){}

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){}

    public void onRestoreInstanceState(Bundle savedInstanceState){}

    public void onSaveInstanceState(Bundle outState){}

    public void onWindowFocusChanged(boolean hasFocus){}
}
