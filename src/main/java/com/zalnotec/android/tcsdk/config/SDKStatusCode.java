/*
 * Integer result codes grouped by thousands: 1001 to 1005 cover login success, failure, cancel,
 * account switch and logout, and 2001 to 2003 cover payment success, failure and cancel.
 */
package com.zalnotec.android.tcsdk.config;

public final class SDKStatusCode {

    /** 登录成功. */
    public static final int KSDK_LOGIN_SUCCESS = 1001;

    /** 登录失败. */
    public static final int KSDK_LOGIN_FAILURE = 1002;

    /** 用户取消 */
    public static final int KSDK_LOGIN_CANCELL = 1003;

    /** 切换账号 */
    public static final int KSDK_LOGIN_SWITCH  = 1004;

    /** 登出 */
    public static final int KSDK_LOGIN_LOGOUT  = 1005;

    /** 支付成功 */
    public static final int KSDK_PAY_SUCCESS   = 2001;

    /** 支付失败 */
    public static final int KSDK_PAY_FAILURE   = 2002;

    /** 用户取消 */
    public static final int KSDK_PAY_CANCELL  = 2003;
}
