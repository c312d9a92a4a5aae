/*
 * Creates objects by class name through reflection, using a constructor that takes the SDK's
 * current Activity, one that takes a Context, or one with no arguments. The Activity is fetched
 * reflectively from cc.klw.openapi.KlwSDK, so this class needs no compile-time link to it.
 * Failures are logged and become a null return instead of an exception.
 */
package cc.klw.framework.factory;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class KlwFactory {
    public static String TAG = "KlwFactory";

    public static Object newPlugin( String plugin) {
        Object obj = null;
        try{
            Class cls = Class.forName(plugin);
            if(cls!=null){
                Constructor ctr = cls.getDeclaredConstructor(Activity.class);
                Activity act = null;
                try{
                    Class<?> cppPkg =Class.forName("cc.klw.openapi.KlwSDK");
                    Method methodGetInstance = cppPkg.getMethod("getInstance");
                    // The static getInstance is invoked with a null receiver; getActivity is then
                    // called on the object it returns.
                    Object klwSDKObj = methodGetInstance.invoke(null);
                    Method getActivity = cppPkg.getMethod("getActivity");
                    act = (Activity)getActivity.invoke(klwSDKObj);
                }catch (Exception e){
                    e.printStackTrace();
                }
                obj = ctr.newInstance(act);
            }
        }catch (Exception e){
            // Any failure, including a class with no Activity constructor, falls back to the
            // no-argument constructor; if that also fails, obj stays null.
            Log.e(TAG, "KlwSDK: fail to new Plugin =" + plugin);
            if(plugin!=null){
                try{
                    obj = newPluginNoParam(plugin);
                }catch (Exception e1){
                    Log.e(TAG, "KlwSDK: fail2 to new Plugin = " + plugin);
                }
            }
        }
        return obj;
    }

    public static Object newPluginContext(String plugin,Context context) {
        Object obj = null;
        try{
            Class cls = Class.forName(plugin);
            if(cls!=null){
                Constructor ctr = null;
                // There is no fallback here: a class without a Context constructor yields null.
                ctr = cls.getDeclaredConstructor(Context.class);
                obj = ctr.newInstance(context);
            }
        }catch (Exception e){
            Log.e(TAG, "KlwSDK: fail to new Plugin = " + plugin);
        }

        return obj;
    }

    public static Object newPluginNoParam(String plugin) {
        Object obj = null;
        try{
            Class cls = Class.forName(plugin);
            if(cls!=null){
                Constructor ctr =cls.getDeclaredConstructor();
                obj = ctr.newInstance();
            }
        }catch (Exception e){
            Log.e(TAG, "KlwSDK: fail3 to new Plugin = " + plugin);
        }
        return obj;
    }
}
