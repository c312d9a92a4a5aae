/*
 * Response holder for activation, with a result code and a message that are read through getters
 * only.
 */
package com.zalnotec.android.tcsdk.obj;

/** 激活结果 (接口 /sdk/v2/activate) */
public class ActivateBody {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
