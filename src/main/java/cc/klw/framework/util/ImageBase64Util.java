/*
 * Decodes Base64 text into Android images: decode produces a Bitmap, and toNinePathDrawable reuses
 * it, then combines that bitmap with a separately Base64-encoded nine-patch chunk into a
 * NinePatchDrawable. Both methods are static synchronized, so they share the class lock.
 */
package cc.klw.framework.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.NinePatchDrawable;

/**
 * 说明：ImageBase64的解码
 */
public class ImageBase64Util {

    /**
     * Base64字符串转换成Bitmap
     */
    public static synchronized Bitmap decode(String imageBase64) {
        Bitmap b = null;
        if (imageBase64 != null) {
            byte[] bytes = android.util.Base64.decode(imageBase64, android.util.Base64.DEFAULT);
            if (bytes != null) {
                // Returns null when the bytes are not an image BitmapFactory can read, so callers
                // must null-check.
                b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        }
        return b;
    }

    /**
     * .9格式图片字符串转换
     */
    public static synchronized NinePatchDrawable toNinePathDrawable(Context context, String imageBase64, String chunkBase64) {
        NinePatchDrawable drawable = null;
        if (context == null) {
            return drawable;
        }
        try {
            if (StringUtil.isEmpty(imageBase64) || StringUtil.isEmpty(chunkBase64)) {
                return drawable;
            }
        } catch (Throwable e) {
            return drawable;
        }
        Bitmap b = ImageBase64Util.decode(imageBase64);
        if (b == null) {
            return null;
        }
        byte[] chunk = null;// 把字符串转换为byte数组
        // Unlike the emptiness check above, a malformed chunk string is not caught: Base64.decode
        // throws IllegalArgumentException out of this method.
        chunk = android.util.Base64.decode(chunkBase64, android.util.Base64.DEFAULT);
        if (chunk == null) {
            return drawable;
        }
        NinePatch ninePatch = new NinePatch(b, chunk, null);// 生成ninePatch
        drawable = new NinePatchDrawable(context.getResources(), ninePatch);// 生成ninepatchdrawable
        return drawable;
    }
}
