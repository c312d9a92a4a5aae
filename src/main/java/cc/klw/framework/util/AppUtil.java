package cc.klw.framework.util;

public class AppUtil {
    /** 本地账号文件目录 (SD 卡) */
    public static String USER_DATA_PATH = "klwgame/user";
}
