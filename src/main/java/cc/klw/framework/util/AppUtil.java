/*
 * Saves UserData objects as UTF-8 JSON files on external storage and reads every file in the
 * USER_DATA_PATH folder back into UserData objects.
 */
package cc.klw.framework.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class AppUtil {
    /** 本地账号文件目录 (SD 卡) */
    public static String USER_DATA_PATH = "klwgame/user";

    /** 账号写入 SD 卡上其路径的文件 */
    public static void saveDatatoFile(UserData userData) {
        try {
            // The path from getPath is relative to the external storage root, and mkdirs creates
            // its folders first; any failure is printed and the save is skipped.
            File file = new File(Environment.getExternalStorageDirectory(), userData.getPath());
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            out.write(userData.toJson().getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** SD 卡上保存的全部账号 */
    public static ArrayList<UserData> getAllUserData(Context context) {
        ArrayList<UserData> users = new ArrayList<UserData>();
        // listFiles returns null when the folder is missing, which gives an empty list; a file
        // that cannot be read becomes a UserData built from an empty string.
        File[] files = new File(Environment.getExternalStorageDirectory(), USER_DATA_PATH).listFiles();
        if (files != null) {
            for (File file : files) {
                users.add(new UserData(FileUtil.readToString(file)));
            }
        }
        return users;
    }
}
