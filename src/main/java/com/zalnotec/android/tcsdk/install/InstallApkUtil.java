/*
 * Copies an APK bundled in the app's assets into the app's private files directory, builds a URI
 * for the copy and hands it to the system package installer through a VIEW intent. copyAssetsFile
 * calls openApk itself once the copy is written, so callers need only that one method to start an
 * install. isAppInstall is a separate check that asks the package manager whether one fixed
 * package name is present, for example to decide whether the copy and install are needed at all.
 */
package com.zalnotec.android.tcsdk.install;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.zalnotec.android.tcsdk.tools.LoggerUtils;
import com.zalnotec.android.tcsdk.utils.CzUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 微信支付APK工具
 */

public class InstallApkUtil {

    /**
     * Log tag used by all three methods.
     */
    private static String S_TAG = "InstallApkLog";
    /**
     * Any existing copy is overwritten on each run, because FileOutputStream truncates the file it
     * opens. Every exception is logged and swallowed here, so on failure the installer never opens
     * and the caller gets no signal.
     */
    public static void copyAssetsFile(Context ctx){
        try {
            InputStream mInputStream = ctx.getAssets()
                    .open("TCSDKWXPay.apk");
            String path = ctx.getFilesDir().toString();
            File file = new File(path);
            if (!file.exists()) {
                file.mkdir();
            }
            File mFile = new File(path + File.separator
                    + "TCSDKWXPay.apk");
            if (!mFile.exists()) {
                mFile.createNewFile();
            }
            LoggerUtils.e(S_TAG,"开始拷贝");

            FileOutputStream mFileOutputStream = new FileOutputStream(mFile);
            // Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the loop.
            byte[] mbyte = new byte[1024];
            int i = 0;
            while ((i = mInputStream.read(mbyte)) > 0) {
                mFileOutputStream.write(mbyte, 0, i);
            }
            mInputStream.close();
            mFileOutputStream.close();
            Uri uri = null;
            try{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    uri= FileProvider.getUriForFile(ctx, CzUtils.getPackageName(ctx)+".fileprovider",mFile);
                }  else {
                    uri=Uri.fromFile(mFile);
                }
            }catch (ActivityNotFoundException anfe) {
                LoggerUtils.e(S_TAG,anfe.getMessage());
            }
            // Asks the media scanner to index the copied file; no callback is passed, so the
            // install below does not wait for the scan.
            MediaScannerConnection.scanFile(ctx, new String[]{mFile.getAbsolutePath()},
                    null,
                    null);
            LoggerUtils.e(S_TAG,"拷贝完毕："+uri);
            openApk(uri,ctx);


        } catch (IOException e) {
            e.printStackTrace();
            LoggerUtils.e(S_TAG,e.getMessage());
        }catch (Exception e){
            LoggerUtils.e(S_TAG,e.getMessage());

        }
    }

    /**
     * 安装APK
     */
    public static void openApk(Uri uri, Context context) {
        // On N and above the installer is granted read access to the content URI. Below N,
        // FLAG_ACTIVITY_NEW_TASK lets startActivity be called from a context that is not an
        // Activity.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The package-archive MIME type is what routes this VIEW intent to the package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        // Throws ActivityNotFoundException if nothing handles the intent; openApk does not catch
        // it, but the outer catch in copyAssetsFile does.
        context.startActivity(intent);
    }

    /**
     * 测试APP是否安装
     */
    public static boolean isAppInstall(Context mContext) {
        // getPackageInfo throws when the package is absent; the catch leaves mInfo null, so the
        // method returns false.
        PackageInfo mInfo=null;
        try {
            mInfo = mContext.getPackageManager().getPackageInfo(
                    "com.zalnotec.pay.tcsdkwxpay", 0);
        } catch (Exception e) {
            LoggerUtils.e(S_TAG,"没有发现安装的包名");

        }
        if (mInfo == null) {
            return false;
        }
        return true;
    }

}
