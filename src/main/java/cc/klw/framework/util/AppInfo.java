package cc.klw.framework.util;

import org.xutils.x;

public class AppInfo {

    public static String getAppPackage() {
        return x.app().getPackageName();
    }

    public static String getAppName() {
        return x.app().getApplicationInfo().loadLabel(x.app().getPackageManager()).toString();
    }

    public static int getAppIconId() {
        return x.app().getApplicationInfo().icon;
    }
}
