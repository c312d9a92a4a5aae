/*
 * Billing stand-in for JPay's Alipay call (the Alipay library is served by no registry). No payment
 * is made: every order answers cancel, unless a test's own call sets the next outcome.
 */
package com.zalnotec.android.tcsdk.mpay;

import android.app.Activity;

public class JPay {
    /** The outcomes a test may set for the next toAliPay. */
    public enum Outcome { CANCEL, SUCCESS, ERROR }

    private static Outcome next = Outcome.CANCEL;
    private static String lastRequest;
    private static final JPay instance = new JPay();

    public interface JPayListener {
        void onPaySuccess();

        void onPayError(int errorCode, String errorMsg);

        void onPayCancel();
    }

    public static JPay getIntance(Activity activity) {
        return instance;
    }

    /** A test's own call: the outcome of the next toAliPay only. */
    public static void setNextOutcome(Outcome outcome) {
        next = outcome;
    }

    /** The order string of the last toAliPay. */
    public static String getLastRequest() {
        return lastRequest;
    }

    public void toAliPay(String payParameters, JPayListener listener) {
        lastRequest = payParameters;
        Outcome outcome = next;
        next = Outcome.CANCEL;
        if (outcome == Outcome.SUCCESS) {
            listener.onPaySuccess();
        } else if (outcome == Outcome.ERROR) {
            listener.onPayError(4000, "order failed");
        } else {
            listener.onPayCancel();
        }
    }
}
