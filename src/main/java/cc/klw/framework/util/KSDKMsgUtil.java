/*
 * Stores and reads login and device values as strings in one private SharedPreferences file named
 * by USERFILE, with one save/get pair per value, each pair using its own fixed key. Each save
 * writes synchronously through commit and returns whether the write succeeded. Each get returns
 * the stored string, or an empty string when the key is absent, so callers cannot tell an unset
 * value from a saved empty one. Pairs share only the file, so saves and gets can be called in any
 * order.
 */
package cc.klw.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class KSDKMsgUtil {

    /**
     * Name of the preferences file shared by every pair; changing it makes all previously saved
     * values unreadable through this class.
     */
    public static final String USERFILE="ysdkusermsg";

    /**
     * 保存登录状态
     */
    public static boolean saveLoginState(Context ctx,String sdkloginstate)
    {
        // Context.MODE_PRIVATE limits the file to this app's user id; the getters pass
        // Activity.MODE_PRIVATE, which is the same inherited constant.
        SharedPreferences settings = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Passing null stores nothing: SharedPreferences treats a null value as removing the key,
        // so getLoginState then returns an empty string.
        editor.putString("sdkloginstate", sdkloginstate);
        // commit blocks the calling thread until the write finishes; false means the value was not
        // persisted.
        return editor.commit();
    }

    public static String getLoginState(Context ctx)
    {
        SharedPreferences settings = ctx.getSharedPreferences(USERFILE, Activity.MODE_PRIVATE);
        // The null default plus the check below maps a missing key to "", so the method never
        // returns null.
        String sdkloginstate = settings.getString("sdkloginstate", null);
        if (sdkloginstate == null) {
            sdkloginstate = "";
        }
        return sdkloginstate;
    }
    /**
     * 保存用户名
     */
    public static boolean saveUserName(Context ctx,String sdkUserName)
    {
        SharedPreferences settings = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // This key differs from the account name key sdkAccountName, so user name and account name
        // are stored separately.
        editor.putString("sdkUserName", sdkUserName);
        return editor.commit();
    }

    public static String getUserName(Context ctx)
    {
        SharedPreferences settings = ctx.getSharedPreferences(USERFILE, Activity.MODE_PRIVATE);
        String sdkUserName = settings.getString("sdkUserName", null);
        if (sdkUserName == null) {
            sdkUserName = "";
        }
        return sdkUserName;
    }
    /**
     * 保存账号名
     */
    public static boolean saveAccountName(Context ctx,String sdkUserName)
    {
        SharedPreferences settings = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The parameter is named sdkUserName but is written under sdkAccountName, so values saved
        // by saveUserName are not affected.
        editor.putString("sdkAccountName", sdkUserName);
        return editor.commit();
    }

    public static String getAccountName(Context ctx)
    {
        SharedPreferences settings = ctx.getSharedPreferences(USERFILE, Activity.MODE_PRIVATE);
        // Reads only sdkAccountName; a value saved by saveUserName is not returned here.
        String sdkUserName = settings.getString("sdkAccountName", null);
        if (sdkUserName == null) {
            sdkUserName = "";
        }
        return sdkUserName;
    }

    public static boolean savePassword(Context ctx,String sdkPassword)
    {
        SharedPreferences settings = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Written under sdkPassword exactly as passed in; getPassword returns the same string.
        editor.putString("sdkPassword", sdkPassword);
        return editor.commit();
    }

    public static String getPassword(Context ctx)
    {
        SharedPreferences settings = ctx.getSharedPreferences(USERFILE, Activity.MODE_PRIVATE);
        String sdkPassword = settings.getString("sdkPassword", null);
        if (sdkPassword == null) {
            sdkPassword = "";
        }
        return sdkPassword;
    }
    /**
     * 保存imei
     */
    public static boolean saveImei(Context ctx,String imei)
    {
        SharedPreferences settings = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Keys from here on carry a ksdk prefix, while earlier ones use sdk; saved data depends on
        // these exact strings, so renaming a key loses its old value.
        editor.putString("ksdkimei", imei);
        return editor.commit();
    }

    public static String getImei(Context ctx)
    {
        SharedPreferences settings = ctx.getSharedPreferences(USERFILE, Activity.MODE_PRIVATE);
        String imei = settings.getString("ksdkimei", null);
        if (imei == null) {
            imei = "";
        }
        return imei;
    }
    /**
     * 保存userid
     */
    public static boolean saveUserId(Context ctx,String userid)
    {
        SharedPreferences settings = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("ksdkuserId", userid);
        return editor.commit();
    }

    public static String getUserId(Context ctx)
    {
        SharedPreferences settings = ctx.getSharedPreferences(USERFILE, Activity.MODE_PRIVATE);
        String userid = settings.getString("ksdkuserId", null);
        if (userid == null) {
            userid = "";
        }
        return userid;
    }
    /**
     * 保存token
     */
    public static boolean saveSdkToken(Context ctx,String token)
    {
        SharedPreferences settings = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // saveSdkToken overwrites any earlier token; this file keeps no history or expiry.
        editor.putString("ksdkSdkToken", token);
        return editor.commit();
    }

    public static String getSdkToken(Context ctx)
    {
        SharedPreferences settings = ctx.getSharedPreferences(USERFILE, Activity.MODE_PRIVATE);
        String token = settings.getString("ksdkSdkToken", null);
        if (token == null) {
            token = "";
        }
        return token;
    }
    /**
     * 保存Mobile
     */
    public static boolean saveMobile(Context ctx,String mobile)
    {
        SharedPreferences settings = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("ksdkMobile", mobile);
        return editor.commit();
    }

    public static String getMobile(Context ctx)
    {
        SharedPreferences settings = ctx.getSharedPreferences(USERFILE, Activity.MODE_PRIVATE);
        String mobile = settings.getString("ksdkMobile", null);
        if (mobile == null) {
            mobile = "";
        }
        return mobile;
    }
    /**
     * 保存UserType
     */
    public static boolean saveUserType(Context ctx,String userType)
    {
        SharedPreferences settings = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The user type is kept as a string; any numeric meaning is left to callers, which must
        // also handle the "" returned by getUserType before any save.
        editor.putString("ksdkUserType", userType);
        return editor.commit();
    }

    public static String getUserType(Context ctx)
    {
        SharedPreferences settings = ctx.getSharedPreferences(USERFILE, Activity.MODE_PRIVATE);
        String userType = settings.getString("ksdkUserType", null);
        if (userType == null) {
            userType = "";
        }
        return userType;
    }
    /**
     * 保存Idno
     */
    public static boolean saveIdno(Context ctx,String idno)
    {
        SharedPreferences settings = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Stored next to the real name under separate keys; saving one leaves the other unchanged.
        editor.putString("ksdkIdno", idno);
        return editor.commit();
    }

    public static String getIdno(Context ctx)
    {
        SharedPreferences settings = ctx.getSharedPreferences(USERFILE, Activity.MODE_PRIVATE);
        String idno = settings.getString("ksdkIdno", null);
        if (idno == null) {
            idno = "";
        }
        return idno;
    }
    /**
     * 保存Realname
     */
    public static boolean saveRealname(Context ctx,String realname)
    {
        SharedPreferences settings = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("ksdkRealname", realname);
        return editor.commit();
    }

    public static String getRealname(Context ctx)
    {
        SharedPreferences settings = ctx.getSharedPreferences(USERFILE, Activity.MODE_PRIVATE);
        String realname = settings.getString("ksdkRealname", null);
        if (realname == null) {
            realname = "";
        }
        return realname;
    }

    /**
     * 保存OAID
     */
    public static boolean saveOAID(Context ctx,String oaid)
    {
        SharedPreferences settings = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Keyed ksdkOaid; getOAID reads the same key and returns "" until the first save.
        editor.putString("ksdkOaid", oaid);
        return editor.commit();
    }

    public static String getOAID(Context ctx)
    {
        SharedPreferences settings = ctx.getSharedPreferences(USERFILE, Activity.MODE_PRIVATE);
        String oaid = settings.getString("ksdkOaid", null);
        if (oaid == null) {
            oaid = "";
        }
        return oaid;
    }
    /**
     * 保存MAC地址
     */
    public static boolean saveMac(Context ctx,String mac)
    {
        SharedPreferences settings = ctx.getSharedPreferences(USERFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("ksdkMac", mac);
        // Each commit rewrites the preferences file, so calling several savers in a row costs one
        // disk write each.
        return editor.commit();
    }

    public static String getMac(Context ctx)
    {
        SharedPreferences settings = ctx.getSharedPreferences(USERFILE, Activity.MODE_PRIVATE);
        // Like the other getters, this one looks up the preferences by name on each call rather
        // than holding a field; Android returns the same instance for the same name.
        String mac = settings.getString("ksdkMac", null);
        if (mac == null) {
            mac = "";
        }
        return mac;
    }

}
