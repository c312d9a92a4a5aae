/*
 * Response holder for ad initialization, with a result code and a message that are read through
 * getters.
 */
package com.zalnotec.android.tcsdk.obj;

/** 广告初始化结果 (接口 /ad/init) */
public class AdInit {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
