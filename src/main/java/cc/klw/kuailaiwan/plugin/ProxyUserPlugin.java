/*
 * Adapts the framework's user-plugin hooks to ProxyPluginSDK. Building the plugin calls its init,
 * and login, logout, role events, activity results and the activity lifecycle callbacks forward
 * straight to the matching method. initChannelSDK also reads notice_url from the framework's init
 * data and, when it is non-empty, opens KlwNoticeActivity with it. Application-level, state,
 * configuration, permission, focus and float hooks do nothing.
 */
package cc.klw.kuailaiwan.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cc.klw.framework.KlwSDKConfig;
import cc.klw.framework.plugin.IUserPlugin;
import cc.klw.framework.util.KlwLogUtil;
import cc.klw.framework.util.StringUtil;
import cc.klw.kuailaiwan.ProxyPluginSDK;
import cc.klw.openapi.KlwSDK;
import cc.klw.sdk.web_ui.activity.KlwNoticeActivity;

import org.json.JSONObject;

public class ProxyUserPlugin extends IUserPlugin {

    private String TAG = "ProxyUserPlugin";

    /**
     * The Activity argument is ignored; init runs on ProxyPluginSDK as soon as the plugin is
     * built, so it precedes every forwarded call made through this object.
     */
    public ProxyUserPlugin(Activity activity){
        ProxyPluginSDK.getInstance().init();
    }

    /**
     * Application-level hooks are left empty, so no ProxyPluginSDK call happens at
     * attachBaseContext or application onCreate time.
     */
    @Override
    public void attachBaseContext(Context context) {

    }

    @Override
    public void applicationOnCreate(Context context) {

    }

    @Override
    public void initChannelSDK() {
        ProxyPluginSDK.getInstance().initChannelSDK();
        // KLW_INITDATA can be null, in which case no notice is shown.
        JSONObject logindata = KlwSDKConfig.KLW_INITDATA;
        KlwLogUtil.d(TAG, "login data = " + logindata);

        if (logindata != null) {
            // The empty default means a missing key is treated like an empty value and skips the
            // notice.
            String noticeUrl = logindata.optString("notice_url", "");
            KlwLogUtil.d(TAG, "noticeUrl = " + noticeUrl);
            if (!StringUtil.isEmpty(noticeUrl)){
                // The notice screen is started from the Activity held by KlwSDK, with the URL
                // passed as the "noticeUrl" extra.
                Intent intent = new Intent(KlwSDK.getInstance().getActivity(), KlwNoticeActivity.class);
                intent.putExtra("noticeUrl", noticeUrl);
                KlwSDK.getInstance().getActivity().startActivity(intent);
            }
        }
    }

    @Override
    public void login() {
        ProxyPluginSDK.getInstance().login();
    }

    @Override
    public void logout() {
        ProxyPluginSDK.getInstance().logout();
    }

    @Override
    public void createRole() {
        ProxyPluginSDK.getInstance().createRole();
    }

    @Override
    public void enterGame() {
        ProxyPluginSDK.getInstance().enterGame();
    }

    @Override
    public void roleUpLevel() {
        ProxyPluginSDK.getInstance().roleUpLevel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ProxyPluginSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * These lifecycle callbacks, and onRestart below, hand the Activity straight to
     * ProxyPluginSDK.
     */
    @Override
    public void onCreate(Activity activity) {
        ProxyPluginSDK.getInstance().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        ProxyPluginSDK.getInstance().onStart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        ProxyPluginSDK.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        ProxyPluginSDK.getInstance().onResume(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        ProxyPluginSDK.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onStop(Activity activity) {
        ProxyPluginSDK.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        ProxyPluginSDK.getInstance().onDestroy(activity);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {

    }

    @Override
    public void onRestart(Activity activity) {
        ProxyPluginSDK.getInstance().onRestart(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Always returns false, so this plugin never claims the back press.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void showFloat() {

    }

    @Override
    public void closeFloat() {

    }

}
