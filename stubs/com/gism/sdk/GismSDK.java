/*
 * Stand-in for the UC Gism SDK (served by no registry): it sends nothing and keeps what it was
 * told in calls, so that a run can read it.
 */
package com.gism.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GismSDK {
    /** Every call, as "name key=value ...", oldest first. */
    public static final List<String> calls = new CopyOnWriteArrayList<String>();

    public static void debug() {
        calls.add("debug");
    }

    public static void init(GismConfig config) {
        calls.add("init " + config.description);
    }

    public static void onEvent(String event) {
        calls.add(event);
    }
}
