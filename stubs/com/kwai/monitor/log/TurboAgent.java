/*
 * Stand-in for the Kuaishou TurboAgent SDK (served by no registry): it sends nothing and keeps what
 * it was told in calls, so that a run can read it.
 */
package com.kwai.monitor.log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TurboAgent {
    /** Every call, as "name value ...", oldest first. */
    public static final List<String> calls = new CopyOnWriteArrayList<String>();

    public static void init(TurboConfig config) {
        calls.add("init " + config.appId + " " + config.appName + " " + config.appChannel + " oaid=" + config.oaidProxy.getOAID());
    }

    public static void onAppActive() {
        calls.add("active");
    }

    public static void onRegister() {
        calls.add("register");
    }

    public static void onPay(double amount) {
        calls.add("pay " + amount);
    }

    public static void onGameCreateRole(String roleName) {
        calls.add("createRole " + roleName);
    }

    public static void onGameUpgradeRole(int level) {
        calls.add("upgradeRole " + level);
    }
}
