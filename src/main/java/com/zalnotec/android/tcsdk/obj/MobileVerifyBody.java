/*
 * Response holder for checking a phone number. The code, the message and a boolean mobileStatus
 * all sit at the top level, with no data wrapper.
 */
package com.zalnotec.android.tcsdk.obj;

/** 手机号校验: mobileStatus 为 true 表示已注册 */
public class MobileVerifyBody {
    private int code;
    private String message;
    private boolean mobileStatus;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isMobileStatus() {
        return mobileStatus;
    }

}
