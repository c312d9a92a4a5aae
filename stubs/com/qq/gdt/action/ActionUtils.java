/* Stand-in for the GDT SDK's game actions: kept in GDTAction.calls (see GDTAction). */
package com.qq.gdt.action;

public class ActionUtils {

    public static void onLogin(String method, boolean success) {
        GDTAction.calls.add("login " + method + " " + success);
    }

    /**
     * Only name, id and num are recorded; the other arguments are dropped.
     */
    public static void onCheckout(String type, String name, String id, int num, boolean virtual, String channel, String currency, boolean success) {
        GDTAction.calls.add("checkout " + name + " " + id + " " + num);
    }

    public static void onCreateRole(String roleName) {
        GDTAction.calls.add("createRole " + roleName);
    }

    public static void onUpdateLevel(int level) {
        GDTAction.calls.add("updateLevel " + level);
    }
}
