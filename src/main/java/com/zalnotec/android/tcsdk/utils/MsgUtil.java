/*
 * Stores SDK user, session and configuration values as key-value pairs in one private
 * SharedPreferences file, "usermsg", and reads them back. When nothing usable is stored, it falls
 * back to the application's manifest meta-data. Each save method opens the file, writes one key
 * through an Editor and returns the result of commit(), which writes synchronously. Each get
 * method reads its key. If the value is null for a string or 0 for an int, it asks getGIdFromXml
 * or getIndexFromXml for meta-data under the same key name. A save and get pair must use the same
 * key string for a saved value to be read back.
 */
package com.zalnotec.android.tcsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

/**
 * Holds no state of its own: every method fetches the preferences file by name again, so any code
 * that opens "usermsg" in this app sees the same values.
 */
public class MsgUtil {
    /**
     * K-V对，保存用户信息
     **/
    public final static String USERFILE = "usermsg";

    /**
     * 打标签
     **/
    public static boolean saveFlag(Context ctx, int dd) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        // This writes the same "labelling" key as saveTolabel, so the two methods are
        // interchangeable and the last call wins.
        editor.putInt("labelling", dd);
        return editor.commit();
    }

    public static int getFlag(Context ctx) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        int lab = share.getInt("labelling", 0);
        // A stored 0 counts as unset. For example, after saveFlag(ctx, 0) this returns the
        // manifest's integer "labelling" meta-data, or 0 if there is none.
        if (0 == lab)
            lab = getIndexFromXml(ctx, "labelling");
        return lab;
    }


    /**
     * 插件第一次打开
     **/
    public static boolean isFristRun(Context ctx) {
        // The flag is flipped before true is returned, so only the first call for this preferences
        // file returns true. Later calls, even in a new process, return false until the app's data
        // is cleared.
        SharedPreferences sp = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        //取得相应的值，如果没有该值，说明还未写入，用true作为默认值
        boolean isFirstRun = sp.getBoolean("isFirstRun", true);
        Editor editor = sp.edit();
        if (!isFirstRun) {
            //当变量获取到的值不为真，是false的情况
            return false;
        } else {
            //当变量获取到的值为真，是true的情况
            editor.putBoolean("isFirstRun", false);
            // commit() is synchronous, so false is already written when true is returned.
            editor.commit();
            return true;
        }
    }


    /**
     * 保存用户账号
     **/
    public static boolean saveAccountUsername(Context ctx, String account_username) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putString("account_username", account_username);
        return editor.commit();
    }

    /**
     * 获取用户账号
     **/
    public static String getAccountUsername(Context ctx) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        String account_username = share.getString("account_username", null);
        // The fallback runs only on null, that is, when the key was never saved or was saved as
        // null, since putString with null removes the key. An empty string is returned as it is.
        if (account_username == null)
            account_username = getGIdFromXml(ctx, "account_username");
        return account_username;
    }

    /**
     * 保存用户密码
     **/
    public static boolean saveAccountPassword(Context ctx, String account_password) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putString("account_password", account_password);
        return editor.commit();
    }

    /**
     * 获取用户密码
     **/
    public static String getAccountPassword(Context ctx) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        String account_password = share.getString("account_password", null);
        // This works the same way as getAccountUsername: a missing value falls back to the
        // "account_password" meta-data string, or null.
        if (account_password == null)
            account_password = getGIdFromXml(ctx, "account_password");
        return account_password;
    }

    /**
     * 保存登录渠道码
     **/
    public static boolean savePlatformCode(Context ctx, String platformCode) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        // The code is stored as a String, so getPlatformCode's fallback reads string-typed
        // meta-data, not an int.
        editor.putString("platformCode", platformCode);
        return editor.commit();
    }

    /**
     * 获取登录渠道码
     **/
    public static String getPlatformCode(Context ctx) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        String platformCode = share.getString("platformCode", null);
        if (platformCode == null)
            platformCode = getGIdFromXml(ctx, "platformCode");
        return platformCode;
    }

    /**
     * 保存TrackingKey
     **/
    public static boolean saveTrackingKey(Context ctx, String trackingkey) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putString("trackingkey", trackingkey);
        return editor.commit();
    }

    /**
     * 获取TrackingKey
     **/
    public static String getTrackingKey(Context ctx) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        String trackingkey = share.getString("trackingkey", null);
        // If neither the preferences nor the meta-data hold a String "trackingkey", this returns
        // null.
        if (trackingkey == null)
            trackingkey = getGIdFromXml(ctx, "trackingkey");
        return trackingkey;
    }

    /**
     * 打标签，用户帐号密码是否保存
     **/
    public static boolean isSaveUserMsg(Context ctx, int isu) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        // Only the int under "savepic" is written; the value is not checked or interpreted here.
        editor.putInt("savepic", isu);
        return editor.commit();
    }

    public static int getisSaveUserMsg(Context ctx) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        int spt = share.getInt("savepic", 0);
        // A stored 0 and a missing key both lead to the "savepic" meta-data lookup, so 0 cannot
        // override a non-zero manifest value.
        if (0 == spt)
            spt = getIndexFromXml(ctx, "savepic");
        return spt;
    }


    /**
     * 保存手机号绑定的账号
     **/
    public static boolean saveMobileNumberBindUser(Context ctx, String bind_user) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putString("mobile_number_bind_user", bind_user);
        return editor.commit();
    }

    /**
     * 获取手机号绑定的账号
     **/
    public static String getMobileNumberBindUser(Context ctx) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        String mb_u = share.getString("mobile_number_bind_user", null);
        // A null result means the key is neither in the preferences nor a String entry in the
        // meta-data.
        if (mb_u == null)
            mb_u = getGIdFromXml(ctx, "mobile_number_bind_user");
        return mb_u;
    }


    /**
     * 保存手机号
     **/
    public static boolean saveMobileNumber(Context ctx, String mob) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        // Saving null removes "mobile_number", so the next getMobileNumber reads the manifest
        // fallback.
        editor.putString("mobile_number", mob);
        return editor.commit();
    }

    /**
     * 获取手机号
     **/
    public static String getMobileNumber(Context ctx) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        String nb = share.getString("mobile_number", null);
        if (nb == null)
            nb = getGIdFromXml(ctx, "mobile_number");
        return nb;
    }

    /**
     * 保存用户DeviceId
     **/
    public static boolean saveUserDeviceId(Context ctx, String DId) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        // The value is stored under "deviceid", the same key name getUserDeviceId uses for its
        // meta-data fallback.
        editor.putString("deviceid", DId);
        return editor.commit();
    }

    /**
     * 获取用户DeviceId
     **/
    public static String getUserDeviceId(Context ctx) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        String dId = share.getString("deviceid", null);
        if (dId == null)
            dId = getGIdFromXml(ctx, "deviceid");
        return dId;
    }

    /**
     * 保存SessionId
     **/
    public static boolean saveUserSessionId(Context ctx, int SId) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putInt("sessionid", SId);
        return editor.commit();
    }

    /**
     * 获取SessionId
     **/
    public static int getSessionId(Context ctx) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        int sid = share.getInt("sessionid", 0);
        // A session id of 0 cannot be kept as such. After saveUserSessionId(ctx, 0), this returns
        // the manifest's "sessionid" integer, or 0 if it is absent.
        if (0 == sid)
            sid = getIndexFromXml(ctx, "sessionid");
        return sid;
    }


    /**
     * 保存用户账号密码
     **/
    public static boolean saveGUser(Context ctx, String guser) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        // guser/gpwd, user/pwd and account_username/account_password are three separate key pairs,
        // and saving one never updates the others.
        editor.putString("guser", guser);
        return editor.commit();
    }

    public static boolean saveGPassword(Context ctx, String gpwd) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putString("gpwd", gpwd);
        return editor.commit();
    }

    public static boolean saveUser(Context ctx, String user) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putString("user", user);
        return editor.commit();
    }

    public static boolean savePassword(Context ctx, String pwd) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putString("pwd", pwd);
        return editor.commit();
    }

    public static String getGUser(Context ctx) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        String guser = share.getString("guser", null);
        if (guser == null)
            guser = getGIdFromXml(ctx, "guser");
        return guser;
    }

    public static String getGPassword(Context ctx) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        String gpwd = share.getString("gpwd", null);
        if (gpwd == null)
            gpwd = getGIdFromXml(ctx, "gpwd");
        return gpwd;
    }

    public static String getUser(Context ctx) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        String user = share.getString("user", null);
        if (user == null)
            user = getGIdFromXml(ctx, "user");

        return user;
    }

    public static String getPassword(Context ctx) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        String pwd = share.getString("pwd", null);
        if (pwd == null)
            pwd = getGIdFromXml(ctx, "pwd");
        return pwd;
    }

    /**
     * This returns the String meta-data entry for name from the application's manifest. It returns
     * null when the package lookup fails, the app has no meta-data, the key is missing, or the
     * entry is not a String; a value the manifest stores as a number therefore yields null.
     */
    protected static String getGIdFromXml(Context context, String name) {
        ApplicationInfo appinfo;
        String content = null;
        try {
            // GET_META_DATA is needed for appinfo.metaData to be filled in; without it every
            // lookup would return null.
            appinfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appinfo != null) {
                Bundle metaData = appinfo.metaData;
                if (metaData != null)
                    content = metaData.getString(name);
            }
        } catch (NameNotFoundException e) {
            // The exception is only printed, and the method falls through to return null.
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 保存用户登录方式
     **/
    public static boolean saveLoginIndex(Context ctx, int index) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        // The login choice is stored as an int under "index".
        editor.putInt("index", index);
        return editor.commit();
    }

    public static int getLoginIndex(Context ctx) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        int index = share.getInt("index", 0);
        // Like the other int getters, this reads 0 as "not saved" and then asks the manifest for
        // "index".
        if (0 == index)
            index = getIndexFromXml(ctx, "index");
        return index;
    }

    /**
     * This returns the integer meta-data entry for name, or 0 when the lookup fails, there is no
     * meta-data, the key is missing, or the entry is not an integer. So 0 means both "not
     * configured" and a configured zero.
     */
    protected static int getIndexFromXml(Context context, String name) {
        ApplicationInfo appinfo;
        int content = 0;
        try {
            appinfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appinfo != null) {
                Bundle metaData = appinfo.metaData;
                if (metaData != null)
                    content = metaData.getInt(name);
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return content;
    }


    /**
     * 保存gameId
     **/
    public static boolean saveGameId(Context ctx, int gId) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putInt("gameid", gId);
        return editor.commit();
    }

    public static int getGameId(Context ctx) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        int gId = share.getInt("gameid", 0);
        // For example, with no saved "gameid" and manifest meta-data gameid=888, this returns 888.
        // After saveGameId(ctx, 5) it returns 5.
        if (0 == gId)
            gId = getIndexFromXml(ctx, "gameid");
        return gId;
    }

    /**
     * 保存pkgId
     **/
    public static boolean savePkgId(Context ctx, int pId) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putInt("pkgid", pId);
        return editor.commit();
    }

    public static int getPkgId(Context ctx) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        int pId = share.getInt("pkgid", 0);
        // A pkgid saved as 0 reads back as the manifest value, not 0.
        if (0 == pId)
            pId = getIndexFromXml(ctx, "pkgid");
        return pId;
    }

    /**
     * 保存ChannelId
     **/
    public static boolean saveChannelId(Context ctx, int ChannelId) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putInt("channelid", ChannelId);
        return editor.commit();
    }

    public static int getChlId(Context ctx) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        int chlId = share.getInt("channelid", 0);
        // The key is "channelid", which is written by saveChannelId and not by saveMode.
        if (0 == chlId)
            chlId = getIndexFromXml(ctx, "channelid");
        return chlId;
    }

    /**
     * 保存mode
     **/
    public static boolean saveMode(Context ctx, int ChannelId) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        // The argument is stored under "mode", and the "channelid" entry is left unchanged.
        editor.putInt("mode", ChannelId);
        return editor.commit();
    }

    public static int getMode(Context ctx) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        int chlId = share.getInt("mode", 0);
        // A stored 0 falls back to the "mode" meta-data integer.
        if (0 == chlId)
            chlId = getIndexFromXml(ctx, "mode");
        return chlId;
    }


    /**
     * 保存signKey
     **/
    public static boolean saveSignKey(Context ctx, String signkey) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putString("signkey", signkey);
        return editor.commit();
    }

    public static String getSignKey(Context ctx) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        String skey = share.getString("signkey", null);
        // A missing "signkey" falls back to a String meta-data entry of the same name, or null.
        if (skey == null) {
            skey = getGIdFromXml(ctx, "signkey");
        }
        return skey;
    }

    /**
     * 保存appid
     **/
    public static boolean saveAppId(Context ctx, String appid) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putString("appid", appid);
        return editor.commit();
    }

    public static String getAppId(Context ctx) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        String skey = share.getString("appid", null);
        // The appid is read as a String, so a manifest entry stored as a number gives null here.
        if (skey == null) {
            skey = getGIdFromXml(ctx, "appid");
        }
        return skey;
    }


    /**
     * 打标签
     **/
    public static boolean saveTolabel(Context ctx, int dd) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        // This writes the same "labelling" key as saveFlag, and getTolabel reads exactly what
        // getFlag reads.
        editor.putInt("labelling", dd);
        return editor.commit();
    }

    public static int getTolabel(Context ctx) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        int lab = share.getInt("labelling", 0);
        if (0 == lab)
            lab = getIndexFromXml(ctx, "labelling");
        return lab;
    }


    public static boolean saveToRegisterlabel(Context ctx, int dd) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putInt("registerlabelling", dd);
        return editor.commit();
    }

    public static int getToRegisterlabel(Context ctx) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        int rlab = share.getInt("registerlabelling", 0);
        // The register label uses its own key, "registerlabelling", separate from "labelling" and
        // "protocollabelling".
        if (0 == rlab)
            rlab = getIndexFromXml(ctx, "registerlabelling");
        return rlab;
    }

    public static boolean saveToProtocollabel(Context ctx, int dd) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putInt("protocollabelling", dd);
        return editor.commit();
    }

    public static int getToProtocollabel(Context ctx) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        int prolab = share.getInt("protocollabelling", 0);
        // A stored 0 cannot be told apart from a missing key, so both lead to the
        // "protocollabelling" meta-data lookup.
        if (0 == prolab)
            prolab = getIndexFromXml(ctx, "protocollabelling");
        return prolab;
    }

    public static boolean saveImei(Context ctx, String imei) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        // The IMEI is kept as a plain String under "imei" in the same private file as the other
        // values.
        editor.putString("imei", imei);
        return editor.commit();
    }

    public static String getImei(Context ctx) {
        SharedPreferences share = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        String imei = share.getString("imei", null);
        // The braces here have the same effect as the single-statement fallbacks above: the
        // manifest is read only when no "imei" is saved.
        if (imei == null) {
            imei = getGIdFromXml(ctx, "imei");
        }
        return imei;
    }


}
