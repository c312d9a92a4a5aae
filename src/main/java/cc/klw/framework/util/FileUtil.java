/*
 * Helpers that read text and images from the app's assets or files, turning failures into an empty
 * string, null or false instead of an exception.
 */
package cc.klw.framework.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * assets 与 SD 卡文件读取
 */
public class FileUtil {

    /** 读取 assets 文件内容, 不存在时返回空字符串 */
    public static String readFileToString(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies 4 KB at a time until read returns -1, then decodes all bytes as UTF-8 at
            // once, so a multi-byte character split across chunks still decodes correctly.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 文件内容, 读不到时为空字符串 */
    public static String readToString(File file) {
        try {
            // Reads the whole file into memory; a missing or unreadable file gives an empty
            // string.
            return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** assets 图片, 不存在时返回 null */
    public static Drawable getDrawableFromAsset(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            // createFromStream returns null when the bytes are not a decodable image, so callers
            // get null for both a missing and a bad asset.
            Drawable drawable = Drawable.createFromStream(in, fileName);
            in.close();
            return drawable;
        } catch (Exception e) {
            return null;
        }
    }

    /** SD 卡上存在 klwgame/debug 文件时打开调试 */
    public static boolean readSdDebug() {
        try {
            // Only existence is checked, so an empty file or a folder at that path also turns
            // debugging on.
            return new File(Environment.getExternalStorageDirectory(), "klwgame/debug").exists();
        } catch (Exception e) {
            return false;
        }
    }
}
