/*
 * Holds the string event names used for tracking points: update check start and finish, game entry
 * click, resource unzip start and finish, and server selection. Callers read each public static
 * field by name.
 */
package cc.klw.framework.util;

public class KlwBuriedPointTypeConstant {
    //检测更新开始
    public static String CHECK_UPDATE_START = "check_update_start";
    //检测更新结束
    public static String CHECK_UPDATE_FINISH = "check_update_finish";
    //点击游戏进入界面按钮
    public static String CLICK_ENTER_GAME_BUTTON = "click_enter_game_button";
    //开始资源解压
    public static String UNZIP_RES_START = "unzip_res_start";
    //资源解压完成
    public static String UNZIP_RES_FINISH = "unzip_res_finish";
    //游戏服务器选择
    public static String GAME_SERVER_SELECT = "game_server_select";

}
