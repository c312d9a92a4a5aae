/*
 * Forwards login, role and floating-window actions, plus Application and Activity callbacks, to
 * one user plugin chosen at runtime. getInstance returns the shared facade. init loads the plugin
 * whose name is read from the platform configuration under LOGINJAR, and setPlugin can replace it
 * with a plugin named by the caller. Every other method checks for the plugin and forwards to it,
 * or logs an error when none is loaded. For that reason init or setPlugin must run before
 * attachBaseContext, applicationOnCreate or any game call for those calls to take effect.
 */
package cc.klw.framework.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import cc.klw.framework.factory.KlwFactory;
import cc.klw.framework.util.PlatformConfig;

public class KlwUser {
    public static String TAG = "KlwUser";
    /**
     * Created lazily by getInstance; the private constructor keeps this the only instance.
     */
    private static KlwUser instance = null;
    /**
     * Null until init or setPlugin stores a plugin; every forwarding method branches on it.
     */
    private IUserPlugin userPlugin = null;

    /**
     * Separate monitors, so creating the facade and loading the plugin never wait on each other.
     */
    private static byte[] lock = new byte[0];
    private static byte[] lockPlugin = new byte[0];

    private KlwUser(){

    }

    public static KlwUser getInstance(){
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new KlwUser();
                }
            }
        }
        return instance;
    }

    /**
     * The base context reaches the plugin only if init or setPlugin ran earlier; otherwise it is
     * dropped and an error is logged.
     */
    public void attachBaseContext(Context param){
        if (null != userPlugin) {
            userPlugin.attachBaseContext(param);
        } else {
            Log.e(TAG, "attachBaseContext no instance for userPlugin");
        }
    }

    public void applicationOnCreate(Context param){
        if (null != userPlugin) {
            userPlugin.applicationOnCreate(param);
        } else {
            Log.e(TAG, "applicationOnCreate no instance for userPlugin");
        }
    }

    /**
     * Loads a plugin only while none is set, so a plugin already chosen through setPlugin is kept.
     * The second null check inside the lock stops two threads from both loading one.
     */
    public void init() {
        if (null == userPlugin) {
            synchronized (lockPlugin) {
                if (null == userPlugin) {
                    userPlugin = (IUserPlugin) KlwFactory.newPlugin(PlatformConfig.getInstance().getData("LOGINJAR",""));
                }
            }
        }
        Log.d(TAG, "KlwUser init");
    }

    /**
     * Unlike init, this replaces any existing plugin without checking, and it holds the same lock
     * so it never runs at the same time as the locked part of init. If the factory returns null,
     * the facade is left with no plugin.
     */
    public void setPlugin(String param) {
        synchronized (lockPlugin) {
            userPlugin = (IUserPlugin) KlwFactory.newPlugin(param);
        }
        Log.d(TAG, "KlwUser setPlugin");
    }

    public void initChannelSDK() {
        if (null != userPlugin) {
            userPlugin.initChannelSDK();
        } else {
            Log.e(TAG, "initChannelSDK no instance for userPlugin");
        }
    }

    /**
     * These game-flow calls take no arguments, so from this facade the plugin receives only the
     * call itself.
     */
    public void login() {
        if (null != userPlugin) {
            userPlugin.login();
        } else {
            Log.e(TAG, "login no instance for userPlugin");
        }
    }

    public void logout() {
        if (null != userPlugin) {
            userPlugin.logout();
        } else {
            Log.e(TAG, "logout no instance for userPlugin");
        }
    }

    public void createRole() {
        if (null != userPlugin) {
            userPlugin.createRole();
        } else {
            Log.e(TAG, "createRole no instance for userPlugin");
        }
    }

    public void enterGame() {
        if (null != userPlugin) {
            userPlugin.enterGame();
        } else {
            Log.e(TAG, "enterGame no instance for userPlugin");
        }
    }

    public void roleUpLevel() {
        if (null != userPlugin) {
            userPlugin.roleUpLevel();
        } else {
            Log.e(TAG, "roleUpLevel no instance for userPlugin");
        }
    }

    /**
     * Passes the request code, result code and Intent unchanged; matching codes to requests is
     * left to the plugin.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != userPlugin) {
            userPlugin.onActivityResult(requestCode,resultCode,data);
        } else {
            Log.e(TAG, "onActivityResult no instance for userPlugin");
        }
    }

    public void onCreate(Activity param) {
        if (null != userPlugin) {
            userPlugin.onCreate(param);
        } else {
            Log.e(TAG, "onCreate no instance for userPlugin");
        }
    }

    public void onStart(Activity param) {
        if (null != userPlugin) {
            userPlugin.onStart(param);
        } else {
            Log.e(TAG, "onStart no instance for userPlugin");
        }
    }

    public void onPause(Activity param) {
        if (null != userPlugin) {
            userPlugin.onPause(param);
        } else {
            Log.e(TAG, "onPause no instance for userPlugin");
        }
    }

    public void onResume(Activity param) {
        if (null != userPlugin) {
            userPlugin.onResume(param);
        } else {
            Log.e(TAG, "onResume no instance for userPlugin");
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (null != userPlugin) {
            userPlugin.onNewIntent(activity,intent);
        } else {
            Log.e(TAG, "onNewIntent no instance for userPlugin");
        }
    }

    public void onStop(Activity param) {
        if (null != userPlugin) {
            userPlugin.onStop(param);
        } else {
            Log.e(TAG, "onStop no instance for userPlugin");
        }
    }

    public void onDestroy(Activity param) {
        if (null != userPlugin) {
            userPlugin.onDestroy(param);
        } else {
            Log.e(TAG, "onDestroy no instance for userPlugin");
        }
    }

    public void onRestart(Activity param) {
        if (null != userPlugin) {
            userPlugin.onRestart(param);
        } else {
            Log.e(TAG, "onRestart no instance for userPlugin");
        }
    }

    /**
     * Returns the plugin's answer when a plugin is loaded. With no plugin it logs an error and
     * returns false.
     */
    public boolean onBackPressed() {
        if (null != userPlugin) {
            return userPlugin.onBackPressed();
        } else {
            Log.e(TAG, "onBackPressed no instance for userPlugin");
        }
        return false;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (null != userPlugin) {
            userPlugin.onSaveInstanceState(outState);
        } else {
            Log.e(TAG, "onSaveInstanceState no instance for userPlugin");
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (null != userPlugin) {
            userPlugin.onConfigurationChanged(newConfig);
        } else {
            Log.e(TAG, "onConfigurationChanged no instance for userPlugin");
        }
    }

    /**
     * No visibility flag is kept here, so repeated showFloat or closeFloat calls each reach the
     * plugin.
     */
    public void showFloat(){
        if (null != userPlugin) {
            userPlugin.showFloat();
        } else {
            Log.e(TAG, "showFloat no instance for userPlugin");
        }
    }

    public void closeFloat(){
        if (null != userPlugin) {
            userPlugin.closeFloat();
        } else {
            Log.e(TAG, "closeFloat no instance for userPlugin");
        }
    }

    /**
     * The permission arrays pass through unchanged; nothing here checks their lengths.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (null != userPlugin) {
            userPlugin.onRequestPermissionsResult(requestCode,permissions,grantResults);
        } else {
            Log.e(TAG, "onRequestPermissionsResult no instance for userPlugin");
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (null != userPlugin) {
            userPlugin.onWindowFocusChanged(hasFocus);
        } else {
            Log.e(TAG, "onWindowFocusChanged no instance for userPlugin");
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (null != userPlugin) {
            userPlugin.onRestoreInstanceState(savedInstanceState);
        } else {
            Log.e(TAG, "onRestoreInstanceState no instance for userPlugin");
        }
    }

}
