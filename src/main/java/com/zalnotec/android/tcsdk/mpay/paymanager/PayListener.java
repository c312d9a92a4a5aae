/*
 * Callback contract that carries a payment outcome as an integer code plus a message.
 */
package com.zalnotec.android.tcsdk.mpay.paymanager;

public interface PayListener {

    void payResult(int code, String msg);
}
