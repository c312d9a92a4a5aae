/*
 * Reads the host app's package name, label, icon and declared activities from the Application that
 * xUtils exposes through x.app().
 */
package cc.klw.framework.util;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

public class AppInfo {

    public static String getAppPackage() {
        return x.app().getPackageName();
    }

    public static String getAppName() {
        return x.app().getApplicationInfo().loadLabel(x.app().getPackageManager()).toString();
    }

    /** 清单中声明的 Activity 类, 去掉 exclude 中的 */
    public static List<Class> getActivitiesClass(List<Class> exclude) {
        List<Class> classes = new ArrayList<Class>();
        try {
            // Any failure, such as a null activities array or a declared class that cannot be
            // loaded, ends the loop and returns what was collected so far; a null exclude list
            // gives an empty result the same way.
            ActivityInfo[] activities = x.app().getPackageManager()
                    .getPackageInfo(getAppPackage(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : activities) {
                Class cls = Class.forName(info.name);
                if (!exclude.contains(cls)) {
                    classes.add(cls);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return classes;
    }

    public static int getAppIconId() {
        // Resource id of the application icon, 0 when none is set.
        return x.app().getApplicationInfo().icon;
    }
}
