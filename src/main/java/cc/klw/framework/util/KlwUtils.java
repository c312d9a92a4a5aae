/*
 * Reads a channel id from the installed APK's entry names and reads device IMEIs through
 * TelephonyManager.
 */
package cc.klw.framework.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class KlwUtils {

    /**
     * 打包时写入 APK 的渠道号: META-INF/ 下以 prefix 开头的文件名, 去掉前缀即渠道号; 没有时返回空字符串
     */
    public static String getLogicChannel(Context context, String prefix) {
        String start = "META-INF/" + prefix;
        try {
            // Opens the APK itself as a zip: with prefix "ch_", an entry named META-INF/ch_42
            // yields "42". The first matching entry in zip order wins, and the finally block
            // closes the file on every path, including the early return.
            ZipFile zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
            try {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    if (name.startsWith(start)) {
                        return name.substring(start.length());
                    }
                }
            } finally {
                zipFile.close();
            }
        } catch (Exception e) {
            KlwLogUtil.d("getLogicChannel: " + e.getMessage());
        }
        return "";
    }

    /** "imei1" 为卡槽 0, "imei2" 为卡槽 1; 无权限或无此卡槽时返回 null */
    public static String getImei(Context context, String slot) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any slot value other than "imei2", null included, asks for slot 0; catching
            // Throwable also covers a missing permission and devices whose TelephonyManager lacks
            // getImei.
            return tm.getImei("imei2".equals(slot) ? 1 : 0);
        } catch (Throwable e) {
            return null;
        }
    }
}
