/*
 * Receives a status code, message, payload string, account flag and account id.
 */
package com.zalnotec.android.tcsdk.callback;

public interface SdkCallbackListener {

    /**
     * 提供登录SDK调用后的回调
     */
    void callback(int code, String msg, String object, int account_flag, String accountId);
}
