/*
 * Persists user, device, session and app settings as single entries in the private
 * SharedPreferences file named by USERFILE, with one save and get pair per key. Every save method
 * opens an editor, writes one value and returns the result of the synchronous commit. Every get
 * method reads the stored value. When it is absent (null for strings) or equal to 0 (for ints),
 * the method falls back to the manifest meta-data of the same key through getGIdFromXml or
 * getIndexFromXml. The mobile_bind_users entry is an ampersand-terminated list:
 * saveMobileNumberBindUserCount appends to it and saveMobileNumberBindUserCut removes from it.
 */
package com.zalnotec.android.tcsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods, and each call fetches the preferences again from the passed Context,
 * so no instance state is kept between calls.
 */
public class MsgUtilTest {
    /**
     * Name of the preferences file shared by every method here; values written under one name are
     * not read back under another.
     */
    public static final String USERFILE  = "usermsg";

    /**
     * Appends count plus a trailing '&' to the current list, so stored "a&" and count "b" give
     * "a&b&"; duplicates are not checked, so saving "b" again gives "a&b&b&".
     */
    public static boolean saveMobileNumberBindUserCount(Context context, String count) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        final Editor editor = pref.edit();
        // The current list may come from the manifest fallback when nothing is stored yet, so the
        // first save copies that meta-data value into preferences ahead of the new entry.
        String allusers = getMobileNumberBindUserCount(context);
        System.out.println("allusers : "+allusers);
        // A null list (no preference and no meta-data) is treated as empty, so the first entry is
        // stored as "count&".
        editor.putString("mobile_bind_users", (allusers == null ? "" : allusers)+count+"&");
        return editor.commit();
    }
    /**
     * Returns the raw '&'-terminated list, or null when neither the preferences nor the meta-data
     * hold mobile_bind_users.
     */
    public static String getMobileNumberBindUserCount(Context context) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        String mbu = pref.getString("mobile_bind_users", null);
        if (mbu == null) {
            mbu = getGIdFromXml(context,"mobile_bind_users");
        }
        return mbu;
    }

    /**
     * Removes every entry equal to count from the mobile_bind_users list and writes the rebuilt
     * list back.
     */
    public static boolean saveMobileNumberBindUserCut(Context context, String count) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        final Editor editor = pref.edit();
        // Raw List collecting the entries that survive the removal, in their original order.
        List arr = new ArrayList<String>();
        String allusers = getMobileNumberBindUserCount(context);
        System.out.println("allusers : "+allusers);
        StringBuilder mb =  new StringBuilder();

        if(allusers == null){
            allusers = "";
        }
        // The first check is a substring test, so when count occurs nowhere in the list, the list
        // is written back unchanged. When it does occur, each entry is compared whole, so count
        // "a" against "ab&" matches nothing and "ab&" is stored again.
        if(!allusers.contains(count)){
            mb.append(allusers);
        } else {
            // Splitting "a&b&a&" on '&' yields ["a","b","a"], because the trailing empty piece is
            // dropped; removing "a" then keeps only "b" and stores "b&".
            String [] u=  allusers.split("&");
            for (int i=0; i<u.length; i++){
                if (!u[i].equals(count)){
                    arr.add(u[i]);
                }
            }
            // When every entry matched, mb stays empty and an empty string rather than null is
            // stored, so later reads return "" and no longer fall back to meta-data.
            if (arr.size() != 0){
                for (int j = 0; j < arr.size(); j++) {
                    mb = mb.append(arr.get(j)).append("&");
                }
            }
        }
        System.out.println("cut = allusers : "+mb.toString() );
        editor.putString("mobile_bind_users", mb.toString());
        return editor.commit();
    }

    /**
     * Reads the same mobile_bind_users entry as getMobileNumberBindUserCount, with the same
     * manifest fallback.
     */
    public static String getMobileNumberBindUserCut(Context context) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        String mbu = pref.getString("mobile_bind_users", null);
        if (mbu == null) {
            mbu = getGIdFromXml(context,"mobile_bind_users");
        }
        return mbu;
    }


    public static boolean isSaveUserMsg(Context context, int count) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        final Editor editor = pref.edit();
        editor.putInt("savepic", count);
        return editor.commit();
    }
    /**
     * A stored 0 counts as unset, so the manifest savepic value is returned instead; 0 comes back
     * only when neither source holds a nonzero value.
     */
    public static int getisSaveUserMsg(Context context) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        int spt = pref.getInt("savepic", 0);
        if (spt == 0) {
            spt = getIndexFromXml(context,"savepic");
        }
        return spt;
    }
    /**绑定手机的账号**/
    public static boolean saveMobileNumberBindUser(Context context, String count) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        final Editor editor = pref.edit();
        // A single value kept under mobile_number_bind_user, separate from the '&'-joined
        // mobile_bind_users list.
        editor.putString("mobile_number_bind_user",count);
        return editor.commit();
    }
    public static String getMobileNumberBindUser(Context context) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        String mb_u = pref.getString("mobile_number_bind_user", null);
        if (mb_u == null) {
            mb_u = getGIdFromXml(context,"mobile_number_bind_user");
        }
        return mb_u;
    }

    public static boolean saveMobileNumber(Context context, String count) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        final Editor editor = pref.edit();
        editor.putString("mobile_number",count);
        return editor.commit();
    }
    public static String getMobileNumber(Context context) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        String nb = pref.getString("mobile_number", null);
        if (nb == null) {
            nb = getGIdFromXml(context,"mobile_number");
        }
        return nb;
    }

    /**保存账号的DeviceId**/
    public static boolean saveUserDeviceId(Context context, String count) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        final Editor editor = pref.edit();
        editor.putString("deviceid",count);
        return editor.commit();
    }
    public static String getUserDeviceId(Context context) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        String dId = pref.getString("deviceid", null);
        if(dId == null) {
            dId = getGIdFromXml(context,"deviceid");
        }
        return dId;
    }

    /**保存账号的SessionID**/
    public static boolean saveUserSessionId(Context context, int count) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        final Editor editor = pref.edit();
        editor.putInt("sessionid",count);
        return editor.commit();
    }
    public static int getSessionId(Context context) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        int sid = pref.getInt("sessionid", 0);
        // A session id of 0 cannot be told apart from an unset one, so it is replaced by the
        // meta-data value, which is itself 0 when absent.
        if(sid == 0) {
            sid = getIndexFromXml(context,"sessionid");
        }

        return sid;
    }


    /**保存账号密码缓存**/
    public static boolean saveGUser(Context context, String count) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        final Editor editor = pref.edit();
        // The guser and gpwd entries are kept apart from user and pwd; each of the four keys has
        // its own getter below.
        editor.putString("guser",count);
        return editor.commit();
    }
    public static boolean saveGPassword(Context context, String count) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        final Editor editor = pref.edit();
        editor.putString("gpwd",count);
        return editor.commit();
    }


    /**保存账号密码**/
    public static boolean saveUser(Context context, String count) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        final Editor editor = pref.edit();
        editor.putString("user",count);
        return editor.commit();
    }
    public static boolean savePassword(Context context, String count) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        final Editor editor = pref.edit();  
        editor.putString("pwd",count);  
        return editor.commit();
    }

    public static String getGUser(Context context) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        String guser = pref.getString("guser", null);
        if (guser == null) {
            guser = getGIdFromXml(context,"guser");
        }
        return guser;
    }
    public static String getGPassword(Context context) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        String gpwd = pref.getString("gpwd", null);
        if (gpwd == null) {
            gpwd = getGIdFromXml(context,"gpwd");
        }
        return gpwd;
    }

    /**获取账号密码**/
    public static String getUser(Context context) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        String user = pref.getString("user", null);
        if (user == null) {
            user = getGIdFromXml(context,"user");
        }
        return user;
    }
    public static String getPassword(Context context) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        String pwd = pref.getString("pwd", null);
        if (pwd == null) {
            pwd = getGIdFromXml(context,"pwd");
        }
        return pwd;
    }
    
    /**
     * Looks up name in the meta-data bundle of this application's own manifest entry, which is
     * filled only because GET_META_DATA is requested. Returns null when the bundle is absent, the
     * key is missing or the value is not a string. A NameNotFoundException is printed and also
     * yields null.
     */
    protected static String getGIdFromXml(Context context,String name) { 
        String content = null;
        try { 
                ApplicationInfo appinfo = context.getPackageManager() 
                                .getApplicationInfo(context.getPackageName(), 
                                                PackageManager.GET_META_DATA); 
                if (appinfo != null) { 
                        Bundle metaData = appinfo.metaData; 
                        if (metaData != null) {
                                content = metaData.getString(name);
                        } 
                } 
        } catch (NameNotFoundException e) { 
                e.printStackTrace(); 
        } 
        return content; 
} 
    /**保存登入索引选项**/
    public static boolean saveLoginIndex(Context context, int count) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        final Editor editor = pref.edit();
        editor.putInt("index",count);
        return editor.commit();
    }

    public static int getLoginIndex(Context context) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        final int index = pref.getInt("index", 0);
        if (index == 0) {
            // As in the other int getters, a stored 0 is treated as no value, so saving index 0
            // makes later reads return the manifest value.
            return getIndexFromXml(context,"index");
        } else {
            return index;
        }
    }
    /**
     * Integer counterpart of getGIdFromXml. Bundle.getInt yields 0 for a missing key or a non-int
     * value, so 0 is the shared "not found" result that the int getters also treat as unset.
     */
    protected static int getIndexFromXml(Context context,String name){
        int content = 0;
        try { 
                ApplicationInfo appinfo = context.getPackageManager() 
                                .getApplicationInfo(context.getPackageName(), 
                                                PackageManager.GET_META_DATA); 
                if (appinfo != null) { 
                        Bundle metaData = appinfo.metaData; 
                        if (metaData != null) { 
                                // A meta-data value written as text in the manifest is not an int
                                // here and reads as 0.
                                content = metaData.getInt(name);
                        }  
                } 
        } catch (NameNotFoundException e) { 
                e.printStackTrace(); 
        }
    	return content;

    }

    /**保存游戏标识**/
    public static boolean saveGameId(Context context, int count) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        final Editor editor = pref.edit();
        editor.putInt("gameid",count);
        return editor.commit();
    }
    public static int getGameId(Context context) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        int gId = pref.getInt("gameid", 0);
        if(gId == 0) {
            // Zero is never returned from storage here; a stored 0 always defers to the gameid
            // meta-data.
            gId = getIndexFromXml(context,"gameid");
        }
        return gId;
    }

    /**保存游戏包唯一ID**/
    public static boolean savePkgId(Context context, int count) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        final Editor editor = pref.edit();
        editor.putInt("pkgid",count);
        return editor.commit();
    }
    public static int getPkgId(Context context) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        int pId = pref.getInt("pkgid", 0);
        if(pId == 0) {
            pId = getIndexFromXml(context,"pkgid");
        }
        return pId;
    }

    /**保存渠道标识**/
    public static boolean saveChannelId(Context context, int ChannelId) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        final Editor editor = pref.edit();
        editor.putInt("channelid",ChannelId);
        return editor.commit();
    }

    /**
     * Reads the value that saveChannelId stores under channelid, with the zero-means-unset
     * fallback.
     */
    public static int getChlId(Context context) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        int chlId = pref.getInt("channelid", 0);
        if(chlId == 0) {
            chlId = getIndexFromXml(context,"channelid");
        }
        return chlId;
    }
    /**保存模式**/
    public static boolean saveMode(Context context, int Mode) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        final Editor editor = pref.edit();
        editor.putInt("mode",Mode);
        return editor.commit();
    }

    public static int getMode(Context context) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        int mode = pref.getInt("mode", 0);
        if(mode == 0) {
            // A mode saved as 0 is overridden by the manifest mode value on every read.
            mode = getIndexFromXml(context, "mode");
        }
        return  mode;
    }
    
    /**保存校验签名key**/
    public static boolean saveSignKey(Context context, String SignKey) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        final Editor editor = pref.edit();
        editor.putString("signkey",SignKey);
        return editor.commit();
    }

    public static String getSignKey(Context context) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        // Returns null only when neither the preferences nor the meta-data hold a string signkey.
        String skey = pref.getString("signkey", null);
        if (skey == null) {
            skey = getGIdFromXml(context, "signkey");
        }
        return skey;
    }


    /**
     * Writes its argument under the appid key, which getAppId reads back; it does not touch
     * signkey.
     */
    public static boolean saveAppId(Context context, String SignKey) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        final Editor editor = pref.edit();
        editor.putString("appid",SignKey);
        return editor.commit();
    }

    public static String getAppId(Context context) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        String skey = pref.getString("appid", null);
        if (skey == null) {
            skey = getGIdFromXml(context, "appid");
        }
        return skey;
    }
    
    
    public static boolean saveTolabel(Context context, int labelling) {  
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        final Editor editor = pref.edit();
        editor.putInt("labelling",labelling);
        return editor.commit();
    }

    /**
     * Reads the labelling value from saveTolabel, with the same zero-means-unset fallback to
     * meta-data.
     */
    public static int getTolabel(Context context) {
        final SharedPreferences pref = context.getSharedPreferences(USERFILE,
                Context.MODE_PRIVATE);
        int lab = pref.getInt("labelling", 0);
        if(lab == 0) {
            lab = getIndexFromXml(context, "labelling");
        }
        return  lab;
    }
}
