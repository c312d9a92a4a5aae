/*
 * Compile-time constants for the SDK: numeric ids and version values, three string keys, and the
 * LOGIN_WHICHSTEPS codes 0 to 5.
 */
package com.zalnotec.android.tcsdk.utils;

/**
 * 平台 常量
 */
public final class Contants {
    /**
     * Static final primitives and strings are inlined into the classes that use them, so changing
     * one means recompiling those classes.
     */
    public static final int PACKAGEID = 1;//游戏包参数

    public static final int SDK_VERSION = 2; //sdk版本参数,值为:2
    public static final int GAMEID = 888;//SDK游戏Id
    public static final int AND_PLATFORM = 2;// SDK登录平台参数，值为:2
    public static final int CHANNELID = 150161; //渠道码
    public static final String PKEY = "YOUR_PKEY";

    public static final String SIGN_KEY = "YOUR_SIGN_KEY";

    public static final String APP_ID = "YOUR_APP_ID";

    /**
     * Each step code is a distinct int from 0 to 5, so code that switches on them must not reuse a
     * value.
     */
    public static final int LOGIN_WHICHSTEPS_NORMAL = 0; //登录login
    public static final int LOGIN_WHICHSTEPS_CHANGE = 1;
    public static final int LOGIN_WHICHSTEPS_UNBIND = 2;
    public static final int LOGIN_WHICHSTEPS_FIND = 3;
    public static final int LOGIN_WHICHSTEPS_BIND = 4;
    public static final int LOGIN_WHICHSTEPS_REGISTER = 5;
}
