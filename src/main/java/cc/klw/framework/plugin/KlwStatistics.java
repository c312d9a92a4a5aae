/*
 * Routes statistics events from the game and the Activity lifecycle to one statistics plugin
 * loaded at runtime. getInstance returns the single shared facade. init loads the plugin whose
 * name is read from the platform configuration under STAJAR, and the other methods forward their
 * arguments to that plugin. Any call made before init, or after init loaded nothing, is dropped
 * with only a debug log, so init must run first for events to reach the plugin.
 */
package cc.klw.framework.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cc.klw.framework.bean.KlwPayParam;
import cc.klw.framework.bean.KlwRoleParam;
import cc.klw.framework.factory.KlwFactory;
import cc.klw.framework.util.PlatformConfig;

import java.util.SortedMap;

public class KlwStatistics {
    public static String TAG = "KlwStatistics";
    /**
     * Created on the first getInstance call; the private constructor keeps other code from making
     * more.
     */
    private static KlwStatistics instance = null;
    /**
     * Null until init loads a plugin. Each forwarding method checks it, so while it is null every
     * event becomes only a log line.
     */
    private IStatistics staPlugin = null;

    /**
     * Zero-length arrays used only as monitors: lock guards creation of the instance and
     * lockPlugin guards loading of the plugin, so the two never wait on each other.
     */
    private static byte[] lock = new byte[0];
    private static byte[] lockPlugin = new byte[0];

    private KlwStatistics(){

    }

    public static KlwStatistics getInstance(){
        // The check outside the lock lets calls after creation skip synchronizing. The second
        // check inside the lock stops two threads that both saw null from each creating an
        // instance.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new KlwStatistics();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the plugin at most once; later calls find staPlugin set and only log. The context
     * argument is not used here, and the plugin receives a context separately through
     * initStatisticsSDK.
     */
    public void init(Context context) {
        if (null == staPlugin) {
            synchronized (lockPlugin) {
                if (null == staPlugin) {
                    staPlugin = (IStatistics) KlwFactory.newPluginNoParam(PlatformConfig.getInstance().getData("STAJAR",""));
                    // If the factory gives null, the success log is skipped and staPlugin stays
                    // null, so a later init call tries loading again.
                    if(staPlugin != null){
                        Log.d(TAG, "KlwStatistics init success");
                    }
                }
            }
        }
        Log.d(TAG, "KlwStatistics init");
    }

    /**
     * Needs init to have loaded the plugin first; otherwise the plugin's SDK is never started.
     */
    public void initStatisticsSDK(Context param) {
        if (null != staPlugin) {
            staPlugin.initStatisticsSDK(param);
            Log.d(TAG, "KlwStatistics:initStatisticsSDK");
        } else {
            Log.d(TAG, "initStatisticsSDK no instance for staPlugin");
        }
    }

    public void setRegisterSuccess(SortedMap<String,String> param) {
        if (null != staPlugin) {
            staPlugin.setRegisterSuccess(param);
            Log.d(TAG, "KlwStatistics:setRegisterSuccess:"+param);
        } else {
            Log.d(TAG, "setRegisterSuccess no instance for staPlugin");
        }
    }

    public void setLoginSuccess(SortedMap<String,String> param) {
        if (null != staPlugin) {
            staPlugin.setLoginSuccess(param);
            Log.d(TAG, "KlwStatistics:setLoginSuccess:"+param);
        } else {
            Log.d(TAG, "setLoginSuccess no instance for staPlugin");
        }
    }

    /**
     * payParam and the SDK map go to the plugin unchanged. The log comes after the call, so it
     * appears only if the plugin returns without throwing.
     */
    public void setPaymentStart(KlwPayParam payParam,SortedMap<String,String> param) {
        if (null != staPlugin) {
            staPlugin.setPaymentStart(payParam,param);
            Log.d(TAG, "KlwStatistics:setPaymentStart:"+payParam+",sdkParam = "+param);
        } else {
            Log.d(TAG, "setPaymentStart no instance for staPlugin");
        }
    }

    public void setPayment(KlwPayParam payParam,SortedMap<String,String> param) {
        if (null != staPlugin) {
            staPlugin.setPayment(payParam,param);
            Log.d(TAG, "KlwStatistics:setPayment:"+payParam+",sdkParam = "+param);
        } else {
            Log.d(TAG, "setPayment no instance for staPlugin");
        }
    }

    /**
     * Only the event string is logged; the role object goes to the plugin but is left out of the
     * log.
     */
    public void setGameEvent(KlwRoleParam roleParma , String param) {
        if (null != staPlugin) {
            staPlugin.setGameEvent(roleParma,param);
            Log.d(TAG, "KlwStatistics:setGameEvent:"+param);
        } else {
            Log.d(TAG, "setGameEvent no instance for staPlugin");
        }
    }

    /**
     * Each lifecycle method from here down passes its Activity unchanged to the plugin's callback
     * of the same name.
     */
    public void onStop(Activity param) {
        if (null != staPlugin) {
            staPlugin.onStop(param);
            Log.d(TAG, "KlwStatistics:onStop");
        } else {
            Log.d(TAG, "onStop no instance for staPlugin");
        }
    }

    public void onCreate(Activity param) {
        if (null != staPlugin) {
            staPlugin.onCreate(param);
            Log.d(TAG, "KlwStatistics:onCreate");
        } else {
            Log.d(TAG, "onCreate no instance for staPlugin");
        }
    }

    public void onStart(Activity param) {
        if (null != staPlugin) {
            staPlugin.onStart(param);
            Log.d(TAG, "KlwStatistics:onStart");
        } else {
            Log.d(TAG, "onStart no instance for staPlugin");
        }
    }

    public void onPause(Activity param) {
        if (null != staPlugin) {
            staPlugin.onPause(param);
            Log.d(TAG, "KlwStatistics:onPause");
        } else {
            Log.d(TAG, "onPause no instance for staPlugin");
        }
    }

    public void onResume(Activity param) {
        if (null != staPlugin) {
            staPlugin.onResume(param);
            Log.d(TAG, "KlwStatistics:onResume");
        } else {
            Log.d(TAG, "onResume no instance for staPlugin");
        }
    }

    public void onDestroy(Activity param) {
        if (null != staPlugin) {
            staPlugin.onDestroy(param);
            Log.d(TAG, "KlwStatistics:onDestroy");
        } else {
            Log.d(TAG, "onDestroy no instance for staPlugin");
        }
    }

    public void onRestart(Activity param) {
        if (null != staPlugin) {
            staPlugin.onRestart(param);
            Log.d(TAG, "KlwStatistics:onRestart");
        } else {
            Log.d(TAG, "onRestart no instance for staPlugin");
        }
    }

    /**
     * The permission arrays pass through unchanged; nothing here checks their lengths.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (null != staPlugin) {
            staPlugin.onRequestPermissionsResult(requestCode,permissions,grantResults);
            Log.d(TAG, "KlwStatistics:onRequestPermissionsResult");
        } else {
            Log.d(TAG, "onRequestPermissionsResult no instance for staPlugin");
        }
    }
}
