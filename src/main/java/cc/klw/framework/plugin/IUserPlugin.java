/*
 * Abstract contract for a user plugin. Unlike the public and update bases, every method here is
 * abstract, so a concrete subclass must implement channel setup, login and logout, float show and
 * close, the role events and all Activity lifecycle callbacks, even if only as empty bodies.
 */
package cc.klw.framework.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public abstract class IUserPlugin {


    public abstract void initChannelSDK();

    public abstract void attachBaseContext(Context context);

    public abstract void applicationOnCreate(Context context);

    public abstract void login();

    public abstract void logout();

    public abstract void showFloat();

    public abstract void closeFloat();

    /**
     * These role hooks take no data, unlike the JSONObject versions on IPublicPlugin.
     */
    public abstract void enterGame();

    public abstract void createRole();

    public abstract void roleUpLevel();

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onRestoreInstanceState(Bundle savedInstanceState);

    public abstract void onCreate(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onDestroy(Activity activity);

    /**
     * The only hook here with a result; its boolean goes back to whatever code handles the back
     * press.
     */
    public abstract boolean onBackPressed();

    public abstract void onStart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onWindowFocusChanged(boolean hasFocus);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
