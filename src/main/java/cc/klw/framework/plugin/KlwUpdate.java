/*
 * Forwards update checks and Activity lifecycle callbacks to an update plugin loaded by a fixed
 * class name. Unlike the other facades here, the constructor itself calls init, so getInstance
 * returns an object whose plugin load has already been attempted. When that load gives null, every
 * method does nothing and logs nothing.
 */
package cc.klw.framework.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cc.klw.framework.factory.KlwFactory;

import org.json.JSONObject;

public class KlwUpdate {
    /**
     * volatile makes the assigned instance visible to threads that read it outside the lock in
     * getInstance.
     */
    private static volatile KlwUpdate instance = null;
    private IUpdatePlugin updatePlugin = null;

    private static byte[] lock = new byte[0];
    private static byte[] lockPlugin = new byte[0];

    /**
     * This constructor is public, so code can build instances besides the shared one; each of them
     * runs init and loads its own plugin.
     */
    public KlwUpdate(){
        init();
    }

    public static KlwUpdate getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new KlwUpdate();
                }
            }
        }
        return instance;
    }

    /**
     * Uses a double null check under lockPlugin, so repeated calls, including the one from the
     * constructor, load the plugin only once unless the factory returned null.
     */
    public void init() {
        if (null == updatePlugin) {
            synchronized (lockPlugin) {
                if (null == updatePlugin) {
                    // The plugin class is named here rather than read from configuration, so
                    // changing the update module means editing this string.
                    String pluginDesc = "cc.klw.update.updateplugin.UpdateModule";
                    updatePlugin = (IUpdatePlugin) KlwFactory.newPlugin(pluginDesc);
                }
            }
        }
    }

    public void checkUpdate(JSONObject param) {
        if (null != updatePlugin) {
            updatePlugin.checkUpdate(param);
        }
    }

    public void setActivity(Activity param) {
        if (null != updatePlugin) {
            updatePlugin.setActivity(param);
        }
    }

    /**
     * Returns nothing; it only hands the Activity to the plugin's getActivity.
     */
    public void getActivity(Activity param) {
        if (null != updatePlugin) {
            updatePlugin.getActivity(param);
        }
    }

    public void onDestroy(Activity param) {
        if (null != updatePlugin) {
            updatePlugin.onDestroy(param);
        }
    }

    public void onStart(Activity param) {
        if (null != updatePlugin) {
            updatePlugin.onStart(param);
        }
    }

    public void onPause(Activity param) {
        if (null != updatePlugin) {
            updatePlugin.onPause(param);
        }
    }

    public void onResume(Activity param) {
        if (null != updatePlugin) {
            updatePlugin.onResume(param);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (null != updatePlugin) {
            updatePlugin.onNewIntent(activity,intent);
        }
    }

    public void onStop(Activity param) {
        if (null != updatePlugin) {
            updatePlugin.onStop(param);
        }
    }

    public void onRestart(Activity param) {
        if (null != updatePlugin) {
            updatePlugin.onRestart(param);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (null != updatePlugin) {
            updatePlugin.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (null != updatePlugin) {
            updatePlugin.onSaveInstanceState(outState);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (null != updatePlugin) {
            updatePlugin.onWindowFocusChanged(hasFocus);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (null != updatePlugin) {
            updatePlugin.onRestoreInstanceState(savedInstanceState);
        }
    }
}
