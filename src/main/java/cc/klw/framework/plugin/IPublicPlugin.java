/*
 * Base class for public plugins in which every hook has an empty body, so a subclass overrides
 * only the calls it handles and ignores the rest. KlwPublicPlugin keeps a list of these, loads
 * them by class name and forwards each app, login, role, payment and Activity lifecycle event to
 * them in list order.
 */
package cc.klw.framework.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cc.klw.framework.bean.KlwPayParam;

import org.json.JSONObject;

public class IPublicPlugin {
    /**
     * Result channel a plugin can report through; KlwPublicPlugin.addListen hands one listener
     * object to every loaded plugin.
     */
    public interface PublicPluginCallback{
        public void onSuccess(JSONObject Obj);
        public void onFail(JSONObject Obj);
        public void onMessage(String message);
    }
    public void attachBaseContext(Context context) {}

    public void applicationOnCreate(Context context){}

    /**
     * Receives the shared listener; the default keeps nothing, so a subclass must store it itself
     * before it can report results.
     */
    public void addListen(PublicPluginCallback listen){}

    public void setActivity(Activity act){}

    public void getActivity(Activity act){}

    public void initstart(){}

    public void initSuccessData(JSONObject jsObj){}

    public void registerSuccess(JSONObject jsonObject){}

    public void login(){}

    public void loginstart(){}

    public void loginSuccess(JSONObject jsonObject){}

    public void logout(){}

    public void createRole(JSONObject data){}

    public void enterGame(JSONObject data){}

    public void roleUpLevel(JSONObject data){}

    public void pay(KlwPayParam param){}

    public void onActivityResult(int requestCode, int resultCode, Intent data){}

    public void onCreate(Activity activity){}

    public void onStart(Activity activity){}

    public void onPause(Activity activity){}

    public void onResume(Activity activity){}

    public void onNewIntent(Activity activity, Intent newIntent){}

    public void onStop(Activity activity){}

    public void onDestroy(Activity activity){}

    public void onRestart(Activity activity){}

    public void onSaveInstanceState(Bundle outState){}

    public void onConfigurationChanged(Configuration newConfig){}

    /**
     * Free-form hook taking a function name and an argument string, both passed through unchanged
     * by KlwPublicPlugin.
     */
    public void ExtendedFunctions(String func,String att){}

    public void PaySuccess(JSONObject Obj){}

    public void PayFail(JSONObject Obj){}

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){}

    public void onWindowFocusChanged(boolean hasFocus){}

    public void onRestoreInstanceState(Bundle savedInstanceState){}

}
