/*
 * Replaces Robolectric's answer to getRunningAppProcesses only when it is null or empty, so code
 * that looks for its own process among the running ones finds it.
 */
package cc.klw;

import android.app.ActivityManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/** Robolectric's activity manager that, like a device, lists the app's own running process. */
@Implements(ActivityManager.class)
public class HostActivityManager extends ShadowActivityManager {

    @Implementation
    @Override
    protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        List<ActivityManager.RunningAppProcessInfo> processes = super.getRunningAppProcesses();
        // The added entry uses the app's package name as process name, Process.myPid() and
        // foreground importance. A non-empty list from Robolectric is returned unchanged.
        if (processes == null || processes.isEmpty()) {
            processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
            ActivityManager.RunningAppProcessInfo self = new ActivityManager.RunningAppProcessInfo(
                    RuntimeEnvironment.getApplication().getPackageName(), Process.myPid(), null);
            self.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            processes.add(self);
        }
        return processes;
    }
}
