/*
 * Connects the SDK's user lifecycle to simpleLAct: construction initialises it, login delegates to
 * it, and the Activity callbacks drive a floating button through FloatManager. onCreate stores the
 * SDK activity in mActivity, which initChannelSDK, the role toasts and the back-press dialog then
 * use, so onCreate is expected to run first. Logout and the exit confirmation report to the SDK
 * result callback with codes 7 and 12, and back presses are intercepted while the static
 * UseSdkBackPressed flag is true.
 */
package cc.klw.simpleAct.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import cc.klw.framework.KlwSDKConfig;
import cc.klw.framework.floatviewex.FloatManager;
import cc.klw.framework.plugin.IUserPlugin;
import cc.klw.framework.util.KlwLogUtil;
import cc.klw.openapi.KlwSDK;
import cc.klw.simpleAct.myapplication.dialog.CheckDataDialog;
import cc.klw.simpleAct.simpleLAct;

import org.json.JSONException;
import org.json.JSONObject;

public class simpleUserPlugin extends IUserPlugin {
    private Activity mActivity;
    /**
     * Static, so it is shared by every instance; onBackPressed both checks it and returns it to
     * tell the caller whether the press was handled.
     */
    public static boolean UseSdkBackPressed = true;

    /**
     * The activity is passed only to simpleLAct's init; mActivity stays null until onCreate runs.
     */
    public simpleUserPlugin(Activity activity) {
        simpleLAct.getInstance().init(activity);
    }

    @Override
    public void attachBaseContext(Context context) {
    }

    @Override
    public void applicationOnCreate(Context context) {
    }


    @Override
    public void initChannelSDK() {
        simpleLAct.getInstance().initChannelSDK();

        KlwSDKConfig.KLW_DEBUG = true;
        // 悬浮按钮监听要在startFloatView之前设置
        FloatManager.getInstance().setFloatViewListener(new FloatManager.FloatMangetListener() {
            @Override
            public void onFinished(int type, String key) {
                // When the floating view finishes, a CheckDataDialog is built on mActivity with
                // simpleLAct.mIEvent; type and key are ignored.
                CheckDataDialog cdDialog = new CheckDataDialog(mActivity, simpleLAct.mIEvent);
                cdDialog.show();
            }
        });

        //用户选项卡图标设置
        FloatManager.getInstance().setFloatIcon("icon");
        // Starts the floating view on mActivity, which onCreate must have set, and showFloat then
        // shows it on the SDK's current activity.
        FloatManager.getInstance().startFloatView(mActivity,true);
       showFloat();

    }

    @Override
    public void login() {
        simpleLAct.getInstance().Login(KlwSDK.getInstance().getActivity());
    }

    @Override
    public void logout() {
        // The logout payload carries only the current uid under userid; a JSONException is only
        // printed and code 7 is still sent.
        JSONObject js = new JSONObject();
        try {
            js.put("userid", KlwSDKConfig.sNewUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        KlwSDK.getInstance().getResultCallback().onResult(7, js);
        KlwLogUtil.d("simplePlugin:logout");
    }

    @Override
    public void createRole() {
        Toast.makeText( mActivity, "createRole", Toast.LENGTH_SHORT).show();
        // createRole, enterGame and roleUpLevel only toast and log the role info that KlwSDKConfig
        // holds for that event.
        KlwLogUtil.d("simplePlugin:createRole", KlwSDKConfig.onCreateRoleInfo.toString());
    }

    @Override
    public void enterGame() {
        Toast.makeText( mActivity, "enterGame", Toast.LENGTH_SHORT).show();
        KlwLogUtil.d("simplePlugin:enterGame", KlwSDKConfig.onEnterRoleInfo.toString());
    }

    @Override
    public void roleUpLevel() {
        Toast.makeText( mActivity, "roleUpLevel", Toast.LENGTH_SHORT).show();
        KlwLogUtil.d("simplePlugin:roleUpLevel", KlwSDKConfig.onLevelUpRoleInfo.toString());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Activity activity) {
        mActivity = KlwSDK.getInstance().getActivity();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onPause(Activity activity) {
        //界面进入后台时暂停悬浮窗
        FloatManager.getInstance().floatPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }


    @Override
    public void onResume(Activity activity) {
        //界面回到前台时恢复悬浮窗
        if (mActivity != null) {
            FloatManager.getInstance().floatResume(KlwSDK.getInstance().getActivity());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }


    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        FloatManager.getInstance().floatDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public boolean onBackPressed() {
        if (UseSdkBackPressed) {
            // With the flag on, a press always opens a confirm dialog and returns true; with it
            // off, nothing is shown and false lets the caller handle back.
            AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity)
                    .setTitle("KLW_SDK发起退出游戏窗口")
                    .setMessage("您确定要退出游戏么?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // When KlwSDKConfig.isCpExitGame is false the process is killed at
                            // once; when it is true, code 12 with the uid goes to the result
                            // callback and the process keeps running.
                            if(!KlwSDKConfig.isCpExitGame) {
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                            } else {
                                JSONObject js = new JSONObject();
                                try {
                                    js.put("uid", KlwSDKConfig.sNewUid);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                KlwSDK.getInstance().getResultCallback().onResult(12, js);

                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        }

        return UseSdkBackPressed;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void showFloat() {
        FloatManager.getInstance().showFloat(KlwSDK.getInstance().getActivity());
    }

    //隐藏
    @Override
    public void closeFloat() {
        FloatManager.getInstance().closeFloat();
    }

    @Override
    public void onRestart(Activity activity) {
    }
}
