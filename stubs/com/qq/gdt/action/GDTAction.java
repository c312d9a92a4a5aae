/*
 * Stand-in for the GDT user-action SDK (served by no registry): it sends nothing and keeps what it
 * was told in calls, so that a run can read it.
 */
package com.qq.gdt.action;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class GDTAction {
    /** Every call, as "name value ...", oldest first. */
    public static final List<String> calls = new CopyOnWriteArrayList<String>();

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        calls.add("init " + userActionSetId + " " + appSecretKey);
    }

    public static void logAction(String action) {
        calls.add("action " + action);
    }

    public static void logAction(String action, JSONObject params) {
        calls.add("action " + action + " " + params);
    }
}
