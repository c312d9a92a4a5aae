/*
 * Loads the SDK's JSON config, channel id and version info into the shared PlatformConfig
 * key/value store, then copies chosen values into public static fields that the rest of the SDK
 * reads. loadConfig is the entry point and calls loadSdkConfig, loadChannelConfig and
 * loadVersionConfig in that order, so the later steps see keys the first one stored. Session state
 * such as the login and init flags, role info and tokens also lives in static fields, and the
 * instance getters and setters read and write those same statics. getInstance creates the single
 * instance lazily.
 */
package cc.klw.framework;

import android.content.Context;
import android.util.Log;

import cc.klw.framework.bean.KlwRoleParam;
import cc.klw.framework.util.FileUtil;
import cc.klw.framework.util.KlwUtils;
import cc.klw.framework.util.PlatformConfig;
import cc.klw.framework.util.SharePreferencesHelper;
import cc.klw.framework.util.StrUtil;
import cc.klw.framework.util.StringUtil;
import cc.klw.framework.util.UserData;
import org.xutils.x;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
 * KlwSDKConfig
 *
 * 加载配置文件、渠道号与版本信息，并保存SDK全局参数
 *
 */
public class KlwSDKConfig {

    private final String TAG = KlwSDKConfig.class.getSimpleName();
    /**
     * Asset file names read through FileUtil.readFileToString. The config file supplies the
     * data.login_sdk.extr object, and the version file supplies the frame, plugin and third
     * version sections.
     */
    private final String ConfigFile = "klwsdk_Config.json";
    private final String ChannelFile = "klwsdk_Channel.json";
    private final String VersionFile = "klwsdk_Version.json";

    private static KlwSDKConfig instance;
    public static JSONObject KLW_INITDATA = new JSONObject();
    public static String KLW_GAMEID = "";
    public static String KLW_KEY = "";
    public static String KLW_GAME_PKG = "";
    public static String KLW_PARTNERID = "";
    public static String KLW_URL = "";
    public static String MAIN_ACTIVITY_NAME = "";
    public static String KLW_CHANNEL_ID = "";

    public static boolean KLW_DEBUG = false;
    public static boolean KLW_LOG_WRITE_DEBUG = false;

    public static String KLW_GAMENAME = "";

    //是否cp退出游戏
    public static boolean isCpExitGame = false;

    // 是否登录
    public static boolean isLogin = false;
    /**
     * Static, so isInit/setIsInit on the instance and direct access to the field see the same
     * value.
     */
    public static boolean isInit = false;
    public static boolean isNetwork = false;

    public static KlwRoleParam onEnterRoleInfo = new KlwRoleParam();//进入游戏角色信息
    public static KlwRoleParam onCreateRoleInfo = new KlwRoleParam();//创建角色信息
    public static KlwRoleParam onLevelUpRoleInfo = new KlwRoleParam();//升级角色信息

    public static boolean IscheckOrderonResume = true;
    public static boolean IscheckOrderPayCallback = true;
    public static String sNewUid = "";
    public static String sToken = "";
    public static String sSdkToken = "";
    public static String sRoleName = "";
    public static String sServerId = "0";
    public static String sUserName = "";
    public static String sUserRegTime = "";
    public static String sDeviceCode = "";

    /**
     * A zero-length array used only as the monitor for the locked creation in getInstance.
     */
    private static byte[] lock = new byte[0];
    /**
     * Keys 1 and 2 hold the LOGINJAR and PAYJAR values filled in by loadConfig; getPlugin returns
     * null for any other key.
     */
    private Map<Integer, String> pluginMap = new HashMap<>();
    private UserData mUserData;

    private List<String> applicationList = new ArrayList<String>();

    private KlwSDKConfig() {
    }

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two racing threads from each creating one.
     */
    public static KlwSDKConfig getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new KlwSDKConfig();
                }
            }
        }
        return instance;
    }


    public void loadSdkConfig(Context context) {
        String strCfg = FileUtil.readFileToString(context, ConfigFile);
        JSONObject jsonObj;

        Log.d(TAG, "开始解析配置文件数据");
        JSONObject sdkExt = null;
        //解析json数据
        try {
            jsonObj  = new JSONObject(strCfg);
            Log.d(TAG, "loadSdkConfig: json result : jsonObj=" + jsonObj.toString());

            JSONObject CfgData = jsonObj.getJSONObject("data");
            Log.d(TAG, "loadSdkConfig: json result :data=" + CfgData.toString());
            Log.d(TAG, "loadSdkConfig: 解析配置文件成功，获取到data");
            // Only data.login_sdk.extr is kept. If any level is missing or the text is not JSON,
            // sdkExt stays null, and the map step below runs in its own try, so loadConfig still
            // goes on.
            sdkExt = CfgData.getJSONObject("login_sdk").getJSONObject("extr");

        } catch (Exception e) {
            Log.d(TAG, "loadSdkConfig: 解析配置文件数据出错，catch it");
            e.printStackTrace();
        }

        try {
            //sdk必须初始化数据

            Map<String, String> mapSdkExt = StrUtil.jsonToMap(sdkExt);
            // Each key/value of extr goes into PlatformConfig, where loadConfig later reads
            // KLW_GAMEID, KLW_KEY, LOGINJAR and the other values.
            PlatformConfig.getInstance().setMap(mapSdkExt);

        } catch (Exception e) {
            Log.d(TAG, "loadSdkConfig: 设置初始化参数失败");
            e.printStackTrace();
        }

        return;
    }


    public void loadChannelConfig(Context context) {

        // Channel priority is a KLW_CHANNEL_ID already in PlatformConfig, then
        // KlwUtils.getLogicChannel with the prefix KLW_, then PlatformConfig's lookup with
        // klwsdkchannel as its default. Each branch writes the chosen id to the klwSdkData
        // preferences under klwsdkchannel.
        String spChannelId = PlatformConfig.getInstance().getData("KLW_CHANNEL_ID","");
        if (StringUtil.isEmpty(spChannelId)) {
            String klwsdkchannel = KlwUtils.getLogicChannel(x.app(), "KLW_");

            if(!StringUtil.isEmpty(klwsdkchannel)) {
                KLW_CHANNEL_ID = klwsdkchannel;
                SharePreferencesHelper.getInstance().setCommonPreferences(context, Context.MODE_PRIVATE, "klwSdkData", "klwsdkchannel", KLW_CHANNEL_ID);
                // Stored back so that later getData calls, including the one in loadConfig, return
                // this channel.
                PlatformConfig.getInstance().setData("KLW_CHANNEL_ID",klwsdkchannel);
            }else {
                //加载中获取的渠道号
                KLW_CHANNEL_ID = PlatformConfig.getInstance().getData("KLW_CHANNEL_ID","klwsdkchannel");
                SharePreferencesHelper.getInstance().setCommonPreferences(context, Context.MODE_PRIVATE, "klwSdkData", "klwsdkchannel", KLW_CHANNEL_ID);
            }

        }else {
            KLW_CHANNEL_ID = spChannelId;
            SharePreferencesHelper.getInstance().setCommonPreferences(context, Context.MODE_PRIVATE, "klwSdkData", "klwsdkchannel", KLW_CHANNEL_ID);
        }



       return;
    }


    public void loadVersionConfig(Context context) {
        String strCfg = FileUtil.readFileToString(context, VersionFile);
        JSONObject jsonObj = null;

        Log.d(TAG, "开始解析配置文件数据");
        //解析json数据
        try {
            jsonObj = new JSONObject(strCfg);
            Log.d(TAG, "loadVersionConfig: json result : jsonObj=" + jsonObj.toString());

        } catch (Exception e) {
            Log.d(TAG, "loadVersionConfig: 解析配置文件数据出错，catch it");
            e.printStackTrace();
        }
        try {
            //sdk必须初始化数据
            Map<String, String> mapSdkCfg = new HashMap<String, String>();

            // If the file did not parse, jsonObj is null and this line throws. The catch then
            // skips setMap, so no version keys are stored.
            JSONObject frameObj = jsonObj.optJSONObject("frame_version");
            JSONObject pluginObj = jsonObj.optJSONObject("plugin_version");
            JSONObject thirdObj = jsonObj.optJSONObject("third_version");

            if (frameObj != null) {
                // channel_name and channel_version default to 1 when absent, but a present section
                // without login_version throws and drops all three sections. For example,
                // frame_version:{login_version:{channel_version:"2"}} stores frame_version_name=1
                // and frame_version=2.
                String channelName = frameObj.getJSONObject("login_version").optString("channel_name","1");
                String channel_version = frameObj.getJSONObject("login_version").optString("channel_version","1");
                mapSdkCfg.put("frame_version_name",channelName);
                mapSdkCfg.put("frame_version",channel_version);
            }
            if (pluginObj != null) {
                String channelName = pluginObj.getJSONObject("login_version").optString("channel_name","1");
                String channel_version = pluginObj.getJSONObject("login_version").optString("channel_version","1");
                mapSdkCfg.put("plugin_version_name",channelName);
                mapSdkCfg.put("plugin_version",channel_version);
            }
            if (thirdObj != null) {
                String channelName = thirdObj.getJSONObject("login_version").optString("channel_name","1");
                String channel_version = thirdObj.getJSONObject("login_version").optString("channel_version","1");
                mapSdkCfg.put("third_version_name",channelName);
                mapSdkCfg.put("third_version",channel_version);
            }

            PlatformConfig.getInstance().setMap(mapSdkCfg);
        } catch (Exception e) {
            Log.d(TAG, "loadVersionConfig: 设置渠道参数失败");
            e.printStackTrace();
        }
        return;
    }


    public void loadConfig(Context context) {

        //加载sdk配置
        loadSdkConfig(context);
        //拿到渠道配置数据
        loadChannelConfig(context);
        //加载版本配置
        loadVersionConfig(context);

        // Cleared so that repeated loadConfig calls rebuild the collections instead of adding to
        // them.
        pluginMap.clear();
        applicationList.clear();

        // Read after the three loaders, so these statics reflect the keys that the config file put
        // into PlatformConfig.
        KLW_GAMEID = PlatformConfig.getInstance().getData("KLW_GAMEID", "");
        KLW_PARTNERID = PlatformConfig.getInstance().getData("KLW_PARTNERID", "");
        KLW_GAME_PKG = PlatformConfig.getInstance().getData("KLW_GAME_PKG", "");
        KLW_KEY = PlatformConfig.getInstance().getData("KLW_KEY", "");
        KLW_URL = PlatformConfig.getInstance().getData("KLW_URL", "");
        MAIN_ACTIVITY_NAME = PlatformConfig.getInstance().getData("MAIN_ACTIVITY_NAME", "");
        // Only the exact string true turns debug on; TRUE or 1 leaves it off unless readSdDebug
        // turns it on below.
        KLW_DEBUG = PlatformConfig.getInstance().getData("KLW_DEBUG", "false").equals("true");
        KLW_GAMENAME = PlatformConfig.getInstance().getData("KLW_GAMENAME", "0");
        // Keeps the value set by loadChannelConfig when PlatformConfig holds no channel.
        KLW_CHANNEL_ID = PlatformConfig.getInstance().getData("KLW_CHANNEL_ID", KLW_CHANNEL_ID);

        pluginMap.put(1, PlatformConfig.getInstance().getData("LOGINJAR", ""));
        pluginMap.put(2, PlatformConfig.getInstance().getData("PAYJAR", ""));

        // The flag from FileUtil.readSdDebug can only switch debug on over a false config value,
        // never switch it off.
        if(FileUtil.readSdDebug()){
            KLW_DEBUG=true;
        }
        return;
    }


    // 记录安装标识
    public void SetInitData(JSONObject js) {
        // Writes 0 under klwSdkInstall in the same klwSdkData preferences file that holds the
        // channel id.
        SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE, "klwSdkData", "klwSdkInstall", "0");
    }

    // 应用 list
    public List<String> getApplicationList() {
        return applicationList;
    }

    // 取 Config 参数值
    public String getConfig(String key) {
        // Passes an empty default to PlatformConfig, so a key the store lacks yields that default.
        return PlatformConfig.getInstance().getData(key, "");
    }

    // 赋 Config 参数值
    public void setConfig(String key, String value) {
        PlatformConfig.getInstance().setData(key, value);
    }

    // 取 jar 类名
    public String getPlugin(Integer pluginType) {
        return pluginMap != null ? pluginMap.get(pluginType) : null;
    }


    /** 是否登录 **/

    public boolean isLogin() {
        return isLogin;
    }


    /** 是否初始化成功 **/
    public boolean isInit() {
        return isInit;
    }


    public void setIsLogin(boolean isLogin) {
        // Assigns the static field through this, so the flag changes for every reader, including
        // code that reads KlwSDKConfig.isLogin directly.
        this.isLogin = isLogin;
    }

    public void setIsInit(boolean isInit) {
        this.isInit = isInit;
    }

    /**
     * Returns whatever setUserData last stored, or null before that.
     */
    public UserData getUserData() {
        return mUserData;
    }

    public void setUserData(UserData mUserData) {
        this.mUserData = mUserData;
    }
}
