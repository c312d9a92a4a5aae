/*
 * Groups two public static final String constants that are read without an instance.
 */
package com.zalnotec.android.tcsdk.activecode;

public class KsdkActiveCodeMsg {
    //Sdk 平台码
    public static final String PLATFORM_CODE = "YOUR_PLATFORM_CODE";
    //游戏激活码
    public static final String ACTIVE_CODE = "YOUR_ACTIVE_CODE";
}
