/*
 * Response holder for wallet payment, with only a code and a message.
 */
package com.zalnotec.android.tcsdk.obj;

/** 钱包支付结果 */
public class PYPNBody {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

}
