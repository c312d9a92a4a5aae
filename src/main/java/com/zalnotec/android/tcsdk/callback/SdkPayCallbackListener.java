/*
 * Receives a payment result as an int status code and an error message.
 */
package com.zalnotec.android.tcsdk.callback;

public interface SdkPayCallbackListener {
    void callback(int code, String errMsg);
}
