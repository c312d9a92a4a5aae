/*
 * Keeps login and SDK state in one private SharedPreferences file: flags, the last login, and a
 * JSON map of usernames to passwords. saveLoginUser also copies the last name and that map to a
 * file on external storage as Base64-encoded JSON. Readers of the user map look in preferences
 * first and fall back to that file through getCacheDataFromSDCard, so the file can restore the
 * list when preferences hold nothing. getMapForJson parses both stores. Some methods open
 * preferences from a passed Context and others through x.app(), but all use the name in
 * KLW_USERINFO.
 */
package cc.klw.framework.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;
import android.text.TextUtils;

import org.xutils.x;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class UserDateCacheUtil {

    /**
     * Name of the single preferences file that every method here reads and writes.
     */
    private final static String KLW_USERINFO = "klwUserInfo";

    /**
     * Returns the lowercase hex MD5 of plainText's default-charset bytes, or "" for null or empty
     * input or when MD5 is unavailable.
     */
    public static String Md5(String plainText) {
        String str = "";
        if (TextUtils.isEmpty(plainText)) {
            return str;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes());
            byte[] b = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (byte aB : b) {
                // Turns each signed byte into 0..255 and pads to two hex digits: byte -1 becomes
                // 255 and gives "ff", byte 10 gives "0a". The result is therefore always 32
                // characters.
                i = aB;
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            str = buf.toString();
            return str;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return str;
    }

    /***
     * 保存登陆成功的用户信息
     *
     * @param userName
     * @param password
     * @param userId
     * @param sdkToken
     */
    public static void saveLoginUser(Context ctx, String userName, String password, String userId, String sdkToken) {
        userName.trim();
        password.trim();
        // Preferences are written first and committed; the external copy is written afterwards
        // from the same map.
        SharedPreferences sp = ctx.getSharedPreferences(KLW_USERINFO,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("LastLoginName", userName);
        editor.putString("LastLoginUserId", userId);
        editor.putString("LastSdkToken", sdkToken);
        // Falls back to the external file only when the key is absent. A stored empty string skips
        // the fallback and starts a new empty map.
        String temp = sp.getString("AllLoginUser", null);
        if (temp == null) {
            temp = getCacheDataByKey("AllLoginUser");
        }

        Map<String, String> allLoginUser;
        if (temp != null && !"".equals(temp)) {
            allLoginUser = getMapForJson(temp);
        } else {
            allLoginUser = new HashMap<String, String>();
        }

        // Removing and then putting keeps one entry per username, so the newest password replaces
        // any older one.
        if (allLoginUser.containsKey(userName)) {
            allLoginUser.remove(userName);
        }
        allLoginUser.put(userName, password);
        JSONObject allLoginUserJS = new JSONObject(allLoginUser);
        editor.putString("AllLoginUser", allLoginUserJS.toString());
        // Marks the session as an account login: the third-party and guest flags are cleared, bind
        // is set and loginType becomes "3".
        editor.putBoolean("isThird", false);
        editor.putBoolean("guestLoin", false);
        editor.putBoolean("bind", true);
        editor.putString("loginType", "3");
        // commit writes synchronously, so the later fallback readers see these values at once.
        editor.commit();

        // The external copy holds only the last name and the user map, not userId or sdkToken.
        // Restoring from it yields names and passwords only.
        Map<String, String> cacheData = new HashMap<String, String>();
        cacheData.put("LastLoginName", userName);
        cacheData.put("AllLoginUser", allLoginUserJS.toString());
        JSONObject json = new JSONObject(cacheData);
        String jsonString = json.toString();
        // The Base64 text is written as a single line, which matches the single readLine in
        // getCacheDataFromSDCard.
        String base64String = Base64.encode(jsonString.getBytes());
        saveCacheDataToSDCard(base64String);
    }

    /**
     * Records a third-party login and sets isThird to true. The user map, the guest flag and the
     * external file are left as they were. type is stored as its decimal string, for example 2
     * becomes "2". The token goes under the key spelled "sdkToekn".
     */
    public static void saveThirdLoginUser(int type, String user_id, String user_name, String token, String sdkToekn, String nickName) {
        SharedPreferences sp = x.app().getSharedPreferences(KLW_USERINFO,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("user_id", user_id);
        editor.putString("user_name", user_name);
        editor.putString("loginType", String.valueOf(type));
        editor.putString("loginToken", token);
        editor.putString("sdkToekn", sdkToekn);
        editor.putString("nickName", nickName);
        editor.putBoolean("isThird", true);
        editor.commit();
    }

    public static SharedPreferences getThirdLoginUser() {
        // Returns the whole preferences object so callers can read keys such as user_id, user_name
        // and loginToken themselves.
        SharedPreferences sp = x.app().getSharedPreferences(KLW_USERINFO, Context.MODE_PRIVATE);
        return sp;

    }

    public static boolean isThirdLogin() {
        SharedPreferences sp = x.app().getSharedPreferences(KLW_USERINFO, Context.MODE_PRIVATE);
        // Defaults to false until a third-party login is saved.
        return sp.getBoolean("isThird", false);
    }

    public static void setThirdLoginType(boolean isThirdLogin) {
        SharedPreferences sp = x.app().getSharedPreferences(KLW_USERINFO,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("isThird", false);
        editor.commit();
    }

    public static void setIsGuestLogin(Context ctx, boolean isGuestLogin) {
        SharedPreferences sp = ctx.getSharedPreferences(KLW_USERINFO,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // The key "guestLoin" is the same one that saveLoginUser resets to false.
        editor.putBoolean("guestLoin", isGuestLogin);
        editor.commit();
    }

    public static boolean isGuestLogin(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(KLW_USERINFO,
                Context.MODE_PRIVATE);
        boolean isGuestLogin = sp.getBoolean("guestLoin", false);
        return isGuestLogin;
    }

    /***
     * 返回上一次登陆的用户名
     *
     * @return
     */
    public static String getLastLoginUser(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(KLW_USERINFO,
                Context.MODE_PRIVATE);
        // Returns "" when no account login has been saved.
        String userName = sp.getString("LastLoginName", "");
        return userName;
    }

    public static String getLastLoginUserSdkToken(Context ctx) {
        String sdkToken = "";
        SharedPreferences sp = ctx.getSharedPreferences(KLW_USERINFO,
                Context.MODE_PRIVATE);
        // Returns "" when no account login has been saved.
        sdkToken = sp.getString("LastSdkToken", "");
        return sdkToken;
    }

    public static String getLastLoginUserId(Context ctx) {
        String userId = "";
        SharedPreferences sp = ctx.getSharedPreferences(KLW_USERINFO,
                Context.MODE_PRIVATE);
        userId = sp.getString("LastLoginUserId", "");
        return userId;
    }


    public static String getGuestLoginUser(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(KLW_USERINFO,
                Context.MODE_PRIVATE);
        // Unlike the other getters, returns null rather than "" when the key is absent.
        String userName = sp.getString("GuestLoginName", null);
        return userName;
    }

    /***
     * 返回用户登陆类型
     *
     * @param ctx
     * @return
     */
    public static String getLoginType(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(KLW_USERINFO,
                Context.MODE_PRIVATE);
        // Holds "3" after saveLoginUser, the decimal type after saveThirdLoginUser, and "" if
        // neither has run.
        String loginType = sp.getString("loginType", "");
        return loginType;
    }

    public static String getToken(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(KLW_USERINFO,
                Context.MODE_PRIVATE);
        String loginToken = sp.getString("loginToken", "");
        return loginToken;
    }

    public static String getNickName(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(KLW_USERINFO,
                Context.MODE_PRIVATE);
        String nickName = sp.getString("nickName", "");
        return nickName;
    }

    /***
     * 返回所有已登陆的用户
     *
     * @return 所有已登陆用户的用户名
     */
    public static Set<String> getAllLoginUser(Context ctx) {
        Set<String> result = null;
        SharedPreferences sp = ctx.getSharedPreferences(KLW_USERINFO,
                Context.MODE_PRIVATE);
        // The preferences map is used only when it is non-blank. A null or whitespace-only value
        // sends the lookup to the external file.
        String temp = sp.getString("AllLoginUser", null);
        if (temp != null && temp.trim().length() > 0) {
            Map<String, String> allLoginUser = getMapForJson(temp);
            // The keySet of a new HashMap has no set order. The result can be null when neither
            // store yields a map.
            result = allLoginUser.keySet();
        } else {
            result = getAllLoginUserBySDCard(ctx);
        }
        return result;
    }

    public static Set<String> getAllLoginUserBySDCard(Context ctx) {
        Set<String> result = null;
        // Returns null when storage is not mounted, the file is missing or unreadable, or the file
        // has no AllLoginUser entry.
        Map<String, String> cacheData = getCacheDataFromSDCard();
        if (cacheData != null && cacheData.containsKey("AllLoginUser")) {
            String allLoginUserJSon = cacheData.get("AllLoginUser");
            Map<String, String> allLoginUser = getMapForJson(new String(
                    allLoginUserJSon));
            result = allLoginUser.keySet();
        }

        return result;
    }

    /**
     * Reads only the external file and returns "" when the user is not listed there.
     */
    public static String getPassWordBySDCardUserName(String userName) {
        Map<String, String> cacheData = getCacheDataFromSDCard();
        if (cacheData != null && cacheData.containsKey("AllLoginUser")) {
            String allLoginUserJSon = cacheData.get("AllLoginUser");
            Map<String, String> allLoginUser = getMapForJson(new String(
                    allLoginUserJSon));
            if (allLoginUser.containsKey(userName)) {
                return allLoginUser.get(userName);
            }
        }
        return "";
    }

    public static String getPasswordByUsername(Context ctx, String username) {
        // Null or empty names return "" without touching either store.
        if (username == null || "".equals(username)) {
            return "";
        }
        String result = "";
        SharedPreferences sp = ctx.getSharedPreferences(KLW_USERINFO,
                Context.MODE_PRIVATE);
        String temp = sp.getString("AllLoginUser", null);
        // As in saveLoginUser, the fallback runs only when the key is null. A whitespace-only
        // stored value skips the fallback and returns "".
        if (temp == null) {
            temp = getCacheDataByKey("AllLoginUser");
        }

        if (temp != null && temp.trim().length() > 0) {
            Map<String, String> allLoginUser = getMapForJson(temp);
            if (allLoginUser.containsKey(username)) {
                return allLoginUser.get(username);
            }
        }
        return result;
    }

    /**
     * 获取是否支持自动登陆的标志（获取保存在本地配置文件中的自动登陆标志） 默认为 false
     *
     * @return
     */
    public static boolean getCanAutoLogin() {
        SharedPreferences sp = x.app().getSharedPreferences(
                KLW_USERINFO, Context.MODE_PRIVATE);
        // Defaults to false when the flag was never set.
        return sp.getBoolean("autoLogin", false);
    }

    public static boolean getUserCenterCanWord(Context ctx) {
        // Defaults to false when the flag was never set.
        return ctx.getSharedPreferences(KLW_USERINFO, Context.MODE_PRIVATE).getBoolean("userCenterWork", false);
    }

    public static void setCanAutoLogin(boolean autoState) {
        SharedPreferences sp = x.app().getSharedPreferences(KLW_USERINFO, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("autoLogin", autoState);
        editor.commit();
    }

    public static void setUserCenterCanWord(Context ctx, boolean autoState) {
        SharedPreferences sp = ctx.getSharedPreferences(KLW_USERINFO, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("userCenterWork", autoState);
        editor.commit();
    }

    /**
     * The Context is ignored; this overload delegates to the one that uses x.app().
     */
    public static void setCanAutoLogin(Context ctx, boolean autoState) {
        setCanAutoLogin(autoState);
    }

    /***
     * Klw SDK 中设置是的游客是否可用。 true 为可用；false为不可用
     *
     * @return
     */
    public static boolean getCanGuestLogin() {
        SharedPreferences sp = x.app().getSharedPreferences(
                KLW_USERINFO, Context.MODE_PRIVATE);
        // Defaults to false, so guest login counts as unavailable until set.
        return sp.getBoolean("canguestlogin", false);
    }

    public static void setCanGuestLogin(boolean autoState) {
        SharedPreferences sp = x.app().getSharedPreferences(
                KLW_USERINFO, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("canguestlogin", autoState);
        editor.commit();
    }

    public static void setMacId(String macid) {
        SharedPreferences sp = x.app().getSharedPreferences(
                KLW_USERINFO, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("macId", macid);
        editor.commit();
    }

    public static String getMacId() {
        SharedPreferences sp = x.app().getSharedPreferences(
                KLW_USERINFO, Context.MODE_PRIVATE);
        // Returns "" when no id was stored.
        return sp.getString("macId", "");
    }

    public static void setFisrtBoot(boolean firstBoot) {
        SharedPreferences sp = x.app().getSharedPreferences(
                KLW_USERINFO, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("firstboot", firstBoot);
        editor.commit();
    }

    public static boolean isFirstBoot() {
        SharedPreferences sp = x.app().getSharedPreferences(
                KLW_USERINFO, Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install counts as a first boot until setFisrtBoot(false) is
        // called.
        boolean firstBoot = sp.getBoolean("firstboot", true);
        return firstBoot;
    }

    /***
     *
     * 判断是否今天第一次打开APP
     * */
    public static boolean isTodayFirstBoot() {
        SharedPreferences sp = x.app().getSharedPreferences(
                KLW_USERINFO, Context.MODE_PRIVATE);
        String lastBootDate = sp.getString("bootDate", null);
        // The date string uses the device's default time zone, so "today" is local calendar days.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String nowDate = simpleDateFormat.format(new Date());

        Editor editor = sp.edit();
        // Today's date is stored before the comparison. Only the first call on a given day returns
        // true; later calls that day find the same string and return false.
        editor.putString("bootDate", nowDate);
        editor.commit();
        // On the very first call lastBootDate is null, and equals with null gives false, so the
        // method returns true.
        if (!nowDate.equals(lastBootDate)) {
            return true;
        }
        return false;
    }

    public static void saveCacheDataToSDCard(String data) {
        // When external storage is not mounted, nothing is written and the cached copy stays as it
        // was.
        if (verifyUnmountedSDCard()) {
            File sdRootPath = Environment.getExternalStorageDirectory();
            File packetDirectory = new File(sdRootPath.getPath() + "/klwgame");
            if (!packetDirectory.exists())
                packetDirectory.mkdirs();
            // The path is <external root>/klwgame/data.txt, which getCacheDataFromSDCard reads
            // back.
            String dataPath = packetDirectory.getPath() + "/data.txt";
            File dataFile = new File(dataPath);
            BufferedWriter bw = null;
            try {
                if (!dataFile.exists()) {
                    dataFile.createNewFile();
                }
                // FileWriter without append truncates the file, so each save replaces the previous
                // contents.
                bw = new BufferedWriter(new FileWriter(dataFile));
                bw.write(data);
                bw.flush();
            } catch (IOException e) {
                // I/O failures are only printed; the caller gets no sign that the save failed.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bw != null) {
                    try {
                        bw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns null when storage, the file or the key is missing, which the callers treat as "no
     * data".
     */
    public static String getCacheDataByKey(String key) {
        Map<String, String> cacheData = getCacheDataFromSDCard();
        if (cacheData != null && cacheData.containsKey(key)) {
            return cacheData.get(key);
        }
        return null;
    }

    public static Map<String, String> getCacheDataFromSDCard() {
        Map<String, String> result = null;
        if (verifyUnmountedSDCard()) {
            File sdRootPath = Environment.getExternalStorageDirectory();
            File packetDirectory = new File(sdRootPath.getPath() + "/klwgame");
            if (packetDirectory.exists()) {
                String dataPath = packetDirectory.getPath() + "/data.txt";
                File dataFile = new File(dataPath);
                if (dataFile.exists()) {
                    BufferedReader br = null;
                    try {
                        br = new BufferedReader(new InputStreamReader(
                                new FileInputStream(dataFile)));
                        // Only the first line is read, since the save writes exactly one line of
                        // Base64 text.
                        String data = br.readLine();
                        // The line is decoded with Base64.decode and parsed as JSON. Any exception
                        // along the way is printed and leaves the result null.
                        byte[] temp = Base64.decode(data);
                        result = getMapForJson(new String(temp));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (br != null) {
                            try {
                                br.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    public static boolean verifyUnmountedSDCard() {
        // Returns true only for MEDIA_MOUNTED, meaning storage is mounted with read and write
        // access. Read-only and absent states return false.
        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED))
            return false;
        else
            return true;
    }

    public static void setFloatViewStatus(Context ctx, boolean floatViewStatus) {
        SharedPreferences sp = ctx.getSharedPreferences(KLW_USERINFO, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // The isShow flag defaults to false in getFloatViewStatus.
        editor.putBoolean("isShow", floatViewStatus);
        editor.commit();
    }

    public static boolean getFloatViewStatus(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(KLW_USERINFO, Context.MODE_PRIVATE);
        return sp.getBoolean("isShow", false);
    }

    public static void saveFloatViewYPosition(Context ctx, float posY) {
        SharedPreferences sp = ctx.getSharedPreferences(KLW_USERINFO, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // Saved so the floating view can be put back at the same height later.
        editor.putFloat("FloatViewYPosition", posY);
        editor.commit();
    }

    public static float getFloatViewYPosition(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(KLW_USERINFO, Context.MODE_PRIVATE);
        // -1 is returned when no position was saved, so callers can tell "never saved" from a real
        // position.
        return sp.getFloat("FloatViewYPosition", -1);
    }

    /**
     * Parses a flat JSON object into a String map. Any exception, including malformed text, is
     * printed and gives null instead of a map.
     */
    public static Map<String, String> getMapForJson(String jsonStr) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonStr);
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            String value;
            Map<String, String> valueMap = new HashMap<String, String>();
            while (keyIter.hasNext()) {
                key = keyIter.next();
                // getString turns non-string values into their text form, for example the number 5
                // becomes "5".
                value = jsonObject.getString(key);
                valueMap.put(key, value);
            }
            return valueMap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
