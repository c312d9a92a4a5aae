/* Stand-in for Huawei push 2.x's event kinds (see api.PushEventReceiver). */
package com.huawei.android.pushagent;

public class PushReceiver {
    public enum Event { NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP }
}
