/*
 * Saves and reads SDK session, account and device values as key/value pairs in one private
 * SharedPreferences file named by USERFILE. Each save method opens that file, writes one key
 * through an editor and calls commit, which finishes the write before returning and reports
 * success as a boolean. Each get method reopens the file and reads the same key with a fixed
 * default. String getters return "" when nothing is stored, while int and boolean getters fall
 * back to their own per-key default. The class keeps no state of its own, so values outlive the
 * process and each save/get pair is linked only by its key text.
 */
package com.zalnotec.android.tcsdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The key strings below are the stored format. Renaming one leaves values saved under the old name
 * unreachable, and a key must be read with the type it was written with, since a typed getter on a
 * value of another type throws ClassCastException.
 */
public class KSDKMsgUtil {
    /**
     * Writes gId under ksdkgameid. commit returns false when the write to storage fails, and
     * callers can check that result.
     */
    public static boolean saveGameId(Context ctx, String gId) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("ksdkgameid", gId);
        return editor.commit();
    }
    /**
     * Returns the value under ksdkgameid, or "" when nothing is stored, so this getter never
     * returns null.
     */
    public static String getGameId(Context ctx) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        String gId = pre.getString("ksdkgameid", "");
        if (gId == null) {
            gId = "";
        }
        return gId;

    }

    /**
     * Same write-and-commit pattern under the key ksdkpkgid.
     */
    public static boolean savePkgId(Context ctx, String pId) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("ksdkpkgid", pId);
        return editor.commit();
    }
    /**
     * Reads ksdkpkgid, returning "" when the key is absent.
     */
    public static String getPkgId(Context ctx) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        String pId = pre.getString("ksdkpkgid", "");
        if (pId == null) {
            pId = "";
        }
        return pId;

    }

    /**
     * The writer is named saveChannelId and the reader getChlId, but both use the key
     * ksdkchannelid.
     */
    public static boolean saveChannelId(Context ctx, String ChannelId) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("ksdkchannelid", ChannelId);
        return editor.commit();
    }
    /**
     * An absent key gives "" through the getString default.
     */
    public static String getChlId(Context ctx) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        String chlId = pre.getString("ksdkchannelid", "");
        if (chlId == "") {
            chlId = "";
        }
        return chlId;

    }

    /**
     * Written under ksdkconfigid and read back by getConfigid.
     */
    public static boolean saveConfigId(Context ctx, String configId) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("ksdkconfigid", configId);
        return editor.commit();
    }
    /**
     * Reads with a null default and then maps null to "", giving the same empty-string result as
     * the readers that pass "" directly.
     */
    public static String getConfigid(Context ctx) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        String configId = pre.getString("ksdkconfigid", null);
        if (configId == null) {
            configId = "";
        }
        return configId;

    }
    /**
     * Login state is kept as a free-form string, not a boolean, and the value is stored exactly as
     * passed.
     */
    public static boolean saveLoginState(Context ctx, String sdkloginstate) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("sdkloginstate", sdkloginstate);
        return editor.commit();
    }
    /**
     * Returns "" when no state has been saved, so callers comparing against a stored state get the
     * empty string for a first run.
     */
    public static String getLoginState(Context ctx) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        String sdkloginstate = pre.getString("sdkloginstate", null);
        if (sdkloginstate == null) {
            sdkloginstate = "";
        }
        return sdkloginstate;

    }

    /**
     * Written under sdkUserName, which has no ksdk prefix, unlike most keys in this class.
     */
    public static boolean saveUserName(Context ctx, String sdkUserName) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("sdkUserName", sdkUserName);
        return editor.commit();
    }
    /**
     * Returns "" when sdkUserName has never been saved.
     */
    public static String getUserName(Context ctx) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        String sdkUserName = pre.getString("sdkUserName", null);
        if (sdkUserName == null) {
            sdkUserName = "";
        }
        return sdkUserName;

    }
    /**
     * The parameter is named sdkUserName, but it is written under the separate key sdkAccountName,
     * so the account name and the user name are stored independently.
     */
    public static boolean saveAccountName(Context ctx, String sdkUserName) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("sdkAccountName", sdkUserName);
        return editor.commit();
    }
    public static String getAccountName(Context ctx) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        String sdkUserName = pre.getString("sdkAccountName", null);
        if (sdkUserName == null) {
            sdkUserName = "";
        }
        return sdkUserName;

    }

    /**
     * Stored under sdkPassword and read back by getPassword with the same empty-string default.
     */
    public static boolean savePassword(Context ctx, String sdkPassword) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("sdkPassword", sdkPassword);
        return editor.commit();
    }
    public static String getPassword(Context ctx) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        String sdkPassword = pre.getString("sdkPassword", null);
        if (sdkPassword == null) {
            sdkPassword = "";
        }
        return sdkPassword;

    }
    /**
     * The parameter is named ysdkkey, but the key written is ksdkkey, and getKey reads that same
     * key.
     */
    public static boolean saveKey(Context ctx, String ysdkkey) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("ksdkkey", ysdkkey);
        return editor.commit();
    }
    public static String getKey(Context ctx) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        String ysdkkey = pre.getString("ksdkkey", null);
        if (ysdkkey == null) {
            ysdkkey = "";
        }
        return ysdkkey;

    }

    /**
     * Stored as a String here, while BaseBody.DataBean holds deviceId as an int, so moving the
     * value between them needs a conversion, for example 42 to "42".
     */
    public static boolean saveDeviceId(Context ctx, String deviceId) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("ksdkdeviceId", deviceId);
        return editor.commit();
    }
    /**
     * Returns "" when ksdkdeviceId has never been saved.
     */
    public static String getDeviceId(Context ctx) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        String deviceId = pre.getString("ksdkdeviceId", null);
        if (deviceId == null) {
            deviceId = "";
        }
        return deviceId;

    }
    /**
     * Stored under ksdkimei and read by getImei, which also defaults to "".
     */
    public static boolean saveImei(Context ctx, String imei) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("ksdkimei", imei);
        return editor.commit();
    }
    public static String getImei(Context ctx) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        String imei = pre.getString("ksdkimei", null);
        if (imei == null) {
            imei = "";
        }
        return imei;

    }

    /**
     * The key Ksdknotice starts with a capital K. Keys are case-sensitive, so ksdknotice would be
     * a different entry.
     */
    public static boolean saveNotice(Context ctx, int notice) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("Ksdknotice", notice);
        return editor.commit();
    }
    /**
     * Returns 0 when nothing has been saved.
     */
    public static int getNotice(Context ctx) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        int notice = pre.getInt("Ksdknotice", 0);
        return notice;

    }

    /**
     * Written as an int under ksdkSuspend.
     */
    public static boolean saveSuspend(Context ctx, int suspend) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("ksdkSuspend", suspend);
        return editor.commit();
    }
    /**
     * The default here is 1, not 0, so a fresh install reads the 1 state until saveSuspend runs.
     */
    public static int getSuspend(Context ctx) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        int suspend = pre.getInt("ksdkSuspend", 1);
        return suspend;

    }

    /**
     * Stored under ksdkuserId, and getUserId returns "" when the key is absent.
     */
    public static boolean saveUserId(Context ctx, String userid) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("ksdkuserId", userid);
        return editor.commit();
    }
    public static String getUserId(Context ctx) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        String userid = pre.getString("ksdkuserId", null);
        if (userid == null) {
            userid = "";
        }
        return userid;

    }

    /**
     * Stored under ksdkToken, and getToken returns "" when the key is absent.
     */
    public static boolean saveToken(Context ctx, String token) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("ksdkToken", token);
        return editor.commit();
    }
    public static String getToken(Context ctx) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        String token = pre.getString("ksdkToken", null);
        if (token == null) {
            token = "";
        }
        return token;

    }

    /**
     * Stored under ksdkMobile.
     */
    public static boolean saveMobile(Context ctx, String mobile) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("ksdkMobile", mobile);
        return editor.commit();
    }
    /**
     * The local variable is named notice, but it reads ksdkMobile, not the notice key.
     */
    public static String getMobile(Context ctx) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        String notice = pre.getString("ksdkMobile", null);
        if (notice == null) {
            notice = "";
        }
        return notice;

    }

    //礼包板块显示状态
    public static boolean saveGiftStatus(Context ctx, int giftStatus) {
        // Written as an int under ksdkgiftStatus.
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("ksdkgiftStatus", giftStatus);
        return editor.commit();
    }
    /**
     * Defaults to 0, whereas DataBean.HoverInfoBean.giftStatus starts at 1. The local is named
     * payStatus but holds the ksdkgiftStatus value.
     */
    public static int getGiftStatus(Context ctx) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        int payStatus = pre.getInt("ksdkgiftStatus", 0);
        return payStatus;

    }

    /**
     * Stored under ksdkIdno, and getIdno returns "" when the key is absent.
     */
    public static boolean saveIdno(Context ctx, String idno) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("ksdkIdno", idno);
        return editor.commit();
    }
    public static String getIdno(Context ctx) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        String idno = pre.getString("ksdkIdno", null);
        if (idno == null) {
            idno = "";
        }
        return idno;

    }
    /**
     * Stored under ksdkRealname, and getRealname returns "" when the key is absent.
     */
    public static boolean saveRealname(Context ctx, String realname) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("ksdkRealname", realname);
        return editor.commit();
    }
    public static String getRealname(Context ctx) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        String realname = pre.getString("ksdkRealname", null);
        if (realname == null) {
            realname = "";
        }
        return realname;

    }
    //实名制填写状态
    public static boolean saveRegStatus(Context ctx, int regStatus) {
        // Written as an int under ksdkRegStatus.
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("ksdkRegStatus", regStatus);
        return editor.commit();
    }
    /**
     * Defaults to 1 when nothing has been saved.
     */
    public static int getRegStatus(Context ctx) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        int regStatus = pre.getInt("ksdkRegStatus", 1);
        return regStatus;

    }
    //实名制文案
    public static boolean saveRegMessage(Context ctx, String regMessage) {
        // Stores the text as given under ksdkRegMessage, and getRegMessage returns "" when the key
        // is absent.
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("ksdkRegMessage", regMessage);
        return editor.commit();
    }
    public static String getRegMessage(Context ctx) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        String regMessage = pre.getString("ksdkRegMessage", null);
        if (regMessage == null) {
            regMessage = "";
        }
        return regMessage;

    }
    //广告转化状态
    public static boolean saveAdsSyncStatus(Context ctx, int adsSyncStatus) {
        // Takes an int, matching the int adsSyncStatus field in BaseBody.DataBean.
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("ksdkadsSyncStatus", adsSyncStatus);
        return editor.commit();
    }
    /**
     * Defaults to 1 when unsaved, while DataBean.adsSyncStatus starts at 0.
     */
    public static int getAdsSyncStatus(Context ctx) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        int adsSyncStatus = pre.getInt("ksdkadsSyncStatus", 1);
        return adsSyncStatus;

    }
    //广告相关设备时间
    public static boolean saveDeviceTime(Context ctx, int deviceTime) {
        // Stored as an int, the same type as DataBean.deviceTime.
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("ksdkdeviceTime", deviceTime);
        return editor.commit();
    }
    /**
     * Returns 0 when ksdkdeviceTime has never been saved.
     */
    public static int getDeviceTime(Context ctx) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        int deviceTime = pre.getInt("ksdkdeviceTime", 0);
        return deviceTime;

    }

    //oaid
    public static boolean saveOAID(Context ctx, String oaid) {
        // Written under ksdkOaid, and getOAID returns "" when the key is absent.
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("ksdkOaid", oaid);
        return editor.commit();
    }
    public static String getOAID(Context ctx) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        String oaid = pre.getString("ksdkOaid", null);
        if (oaid == null) {
            oaid = "";
        }
        return oaid;

    }


    //是否是新增设备
    public static boolean saveNewDevice(Context ctx, boolean b) {
        // Takes a boolean, while DataBean.newDevice is an int, so a caller copying between them
        // has to map the number to true or false. The key newDevice has no ksdk prefix.
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("newDevice", b);
        return editor.commit();
    }
    /**
     * Returns false when nothing has been saved.
     */
    public static boolean getNewDevice(Context ctx) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        boolean b = pre.getBoolean("newDevice", false);
        return b;

    }

    //是否是新增设备并且付广告费
    public static boolean saveIsPayAndNo(Context ctx, boolean b) {
        // Stored under isPayAndNo, and the getter below defaults to false.
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("isPayAndNo", b);
        return editor.commit();
    }
    /**
     * Returns false when isPayAndNo has never been saved.
     */
    public static boolean getIsPayAndNo(Context ctx) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        boolean b = pre.getBoolean("isPayAndNo", false);
        return b;

    }

    //新增设备是否完成接口
    public static boolean saveIsSyncDevice(Context ctx, boolean b) {
        // Stored under isSyncDevice.
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("isSyncDevice", b);
        return editor.commit();
    }
    /**
     * Returns false until saveIsSyncDevice(ctx, true) has been committed.
     */
    public static boolean getIsSyncDevice(Context ctx) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        boolean b = pre.getBoolean("isSyncDevice", false);
        return b;

    }

    /**
     * Stored under outTradeNo, the same name as the DataBean field, and read back with a ""
     * default.
     */
    public static boolean saveOutTradeNo(Context ctx, String outTradeNo) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("outTradeNo", outTradeNo);
        return editor.commit();
    }
    public static String getOutTradeNo(Context ctx) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        String outTradeNo = pre.getString("outTradeNo", null);
        if (outTradeNo == null) {
            outTradeNo = "";
        }
        return outTradeNo;

    }

    //qq群
    public static boolean saveGameQqGroup(Context ctx, String gameQqGroup) {
        // Stored under gameQqGroup, and getGameQqGroup returns "" when the key is absent.
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("gameQqGroup", gameQqGroup);
        return editor.commit();
    }
    public static String getGameQqGroup(Context ctx) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        String gameQqGroup = pre.getString("gameQqGroup", null);
        if (gameQqGroup == null) {
            gameQqGroup = "";
        }
        return gameQqGroup;

    }
  //qq服务
    public static boolean saveServiceQq(Context ctx, String serviceQq) {
        // Stored under serviceQq, and getServiceQq returns "" when the key is absent, matching the
        // other string readers.
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("serviceQq", serviceQq);
        return editor.commit();
    }
    public static String getServiceQq(Context ctx) {
        SharedPreferences pre = ctx
                .getSharedPreferences(USERFILE, ctx.MODE_PRIVATE);
        String serviceQq = pre.getString("serviceQq", null);
        if (serviceQq == null) {
            serviceQq = "";
        }
        return serviceQq;

    }

    /**
     * Declared last, but as a static final constant it is usable in every method above. Changing
     * its text points all methods at a new, empty file, so earlier values read back as their
     * defaults.
     */
    public static final String USERFILE = "ysdkusermsg";
}
