/* Stand-in for the Toutiao SDK's game events: kept in AppLog.calls (see AppLog). */
package com.bytedance.applog;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean success) {
        AppLog.calls.add("register method=" + method + " success=" + success);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber, String paymentChannel, String currency, boolean success, int amount) {
        AppLog.calls.add("purchase content=" + contentId + " channel=" + paymentChannel + " success=" + success + " amount=" + amount);
    }
}
