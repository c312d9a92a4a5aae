/*
 * Static helpers over a Context: package name, account server address with a manifest override,
 * display metrics and dp conversion, an installed-app check, and QR code rendering.
 */
package com.zalnotec.android.tcsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalnotec.android.tcsdk.net.KLWSDKURLMsg;
import com.zalnotec.android.tcsdk.tools.GetMetadata;

/**
 * 包名、服务器地址、屏幕参数、二维码
 */
public class CzUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** 清单 meta-data KLW_SDK_URL 给出的账号服务器地址, 未配置时为 KLWSDKURLMsg.KLW_URL */
    public static String getDomainName(Context context) {
        String url = GetMetadata.getMateDataString(context, "KLW_SDK_URL");
        // The literal string "null" is treated like a missing value. The result serves as a
        // Retrofit base URL, which Retrofit rejects unless it ends in '/'.
        if (url == null || url.isEmpty() || "null".equals(url)) {
            return KLWSDKURLMsg.KLW_URL;
        }
        return url;
    }

    public static int getScreenDPI(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // becomes 5.0 and gives 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean checkApkExist(Context context, String packageName) {
        try {
            // Throws NameNotFoundException when no such package is installed, which gives the
            // false case.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 内容的二维码图片, 内容为空或无法编码时返回 null */
    public static Bitmap getBitmap(String content) {
        try {
            int size = 400;
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
            // Holds one ARGB color per module in row-major order: pixel (x, y) sits at y*400+x,
            // 160000 entries in all.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return null;
        }
    }
}
