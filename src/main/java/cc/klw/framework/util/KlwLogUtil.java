/*
 * Sends log lines to Logcat and to a daily text file in external storage, each output switched
 * independently. Every overload checks KLW_DEBUG for Logcat and KLW_LOG_WRITE_DEBUG for the file
 * on each call, and all file output goes through the synchronized writeLogtoFile.
 */
package cc.klw.framework.util;

import android.os.Environment;
import android.util.Log;

import cc.klw.framework.KlwSDKConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class KlwLogUtil {
    private static final String LOG_TAG = "KlwLogUtil";
    /**
     * SimpleDateFormat is not thread-safe: these shared instances are used only under the class lock.
     */
    private static SimpleDateFormat logfile = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * The file name is "klw_" plus the day's yyyy-MM-dd stamp plus this name, so a new file starts
     * each calendar day.
     */
    private static String MYLOGFILEName = "KlwLog.txt";

    /**
     * Overloads without a tag use LOG_TAG both in Logcat and in the file line.
     */
    public static void d(String msg) {
        if (KlwSDKConfig.KLW_DEBUG) {
            Log.d(LOG_TAG, msg);
        }
        if (KlwSDKConfig.KLW_LOG_WRITE_DEBUG) {
            writeLogtoFile("d", LOG_TAG, msg);
        }
    }

    public static void i(String msg) {
        if (KlwSDKConfig.KLW_DEBUG) {
            Log.i(LOG_TAG, msg);
        }
        if (KlwSDKConfig.KLW_LOG_WRITE_DEBUG) {
            writeLogtoFile("i", LOG_TAG, msg);
        }
    }

    public static void e(String msg) {
        if (KlwSDKConfig.KLW_DEBUG) {
            Log.e(LOG_TAG, msg);
        }
        if (KlwSDKConfig.KLW_LOG_WRITE_DEBUG) {
            writeLogtoFile("e", LOG_TAG, msg);
        }
    }

    /**
     * The throwable reaches Logcat only; the file gets just the message.
     */
    public static void e(String msg, Throwable e) {
        if (KlwSDKConfig.KLW_DEBUG) {
            Log.e(LOG_TAG, msg, e);
        }
        if (KlwSDKConfig.KLW_LOG_WRITE_DEBUG) {
            writeLogtoFile("e", LOG_TAG, msg);
        }
    }

    public static void d(String TAG, String msg) {
        if (KlwSDKConfig.KLW_DEBUG) {
            Log.d(TAG, msg);
        }
        if (KlwSDKConfig.KLW_LOG_WRITE_DEBUG) {
            writeLogtoFile("d", TAG, msg);
        }
    }

    public static void e(String TAG, String msg) {
        if (KlwSDKConfig.KLW_DEBUG) {
            Log.e(TAG, msg);
        }
        if (KlwSDKConfig.KLW_LOG_WRITE_DEBUG) {
            writeLogtoFile("e", TAG, msg);
        }
    }

    public static void i(String TAG, String msg) {
        if (KlwSDKConfig.KLW_DEBUG) {
            Log.i(TAG, msg);
        }
        if (KlwSDKConfig.KLW_LOG_WRITE_DEBUG) {
            writeLogtoFile("i", TAG, msg);
        }
    }

    // 生成log文件
    private static synchronized void writeLogtoFile(String mylogtype, String tag, String text) {
        // One Date feeds both the file name and the line stamp, so a line written around midnight
        // lands in the file for its own timestamp's day.
        Date nowtime = new Date();
        String needWriteFiel = logfile.format(nowtime);
        // Line layout: timestamp, level letter, tag and text, separated by four spaces each.
        String needWriteMessage = myLogSdf.format(nowtime) + "    " + mylogtype + "    " + tag + "    " + text;
        File file = new File(Environment.getExternalStorageDirectory(), "klw_" + needWriteFiel + MYLOGFILEName);
        try {
            // Append mode keeps earlier lines. The file is opened and closed on every call, and
            // I/O failures are printed and swallowed.
            FileWriter filerWriter = new FileWriter(file, true);
            BufferedWriter bufWriter = new BufferedWriter(filerWriter);
            bufWriter.write(needWriteMessage);
            bufWriter.newLine();
            bufWriter.close();
            filerWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
