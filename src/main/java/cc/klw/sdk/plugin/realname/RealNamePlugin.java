/*
 * Decides after login whether to ask the player for real-name verification. loginSuccess reads
 * idno_auth, force_auth and tips from the response's data object. When verification is required it
 * stores the forced flag in RealNameConfig, then either opens the real-name menu directly or first
 * shows a tips dialog. That dialog's buttons open the menu or quit the app. The static
 * dialogIsShowing flag, checked with the flags of AlarmService and PublicDialogManager, stops this
 * popup from stacking on one already visible.
 */
package cc.klw.sdk.plugin.realname;

import android.app.Dialog;

import cc.klw.framework.util.KlwLogUtil;
import cc.klw.openapi.KlwSDK;
import cc.klw.sdk.dialog.PublicDialogManager;
import cc.klw.sdk.plugin.addictionprevention.AlarmService;
import cc.klw.sdk.plugin.addictionprevention.dialog.AddPreTipsDialog;

import org.json.JSONObject;

public class RealNamePlugin {
	private static String TAG = "RealNamePlugin";
	private static RealNamePlugin sPlugin = null;

	/**
	 * Set right after the tips dialog is shown and cleared by either of its buttons.
	 */
	public  static boolean dialogIsShowing = false;
	private RealNamePlugin() {

	}

	public static RealNamePlugin getInstance() {
		if (sPlugin == null) {
			synchronized (RealNamePlugin.class) {
				if (sPlugin == null) {
					sPlugin = new RealNamePlugin();
				}
			}
		}

		return sPlugin;
	}

	public void loginSuccess(JSONObject jsonObject) {

		KlwLogUtil.d(TAG, "loginSuccess json = " + jsonObject);
		try {
			// If the response has no data object, the optInt call below throws; the catch swallows
			// it and no dialog is shown.
			JSONObject data = jsonObject.optJSONObject("data");
			int idnoAuth = data.optInt("idno_auth",0); // 0 不需要实名1 需要实名
			int forceAuth = data.optInt("force_auth",0);// 0 选填1 必填
			int tips = data.optInt("tips",0);// 是否需要窗口提示实名
			KlwLogUtil.d(TAG, "loginSuccess idnoAuth = " + idnoAuth);
			KlwLogUtil.d(TAG, "loginSuccess force_auth = " + forceAuth);
			KlwLogUtil.d(TAG, "loginSuccess tips = " + tips);
			KlwLogUtil.d(TAG, "RealNamePlugin.dialogIsShowing = " + dialogIsShowing);
			KlwLogUtil.d(TAG, "AlarmService.dialogIsShowing = " + AlarmService.dialogIsShowing);
			KlwLogUtil.d(TAG, "PublicDialogManager.klwDialogIsShow = " + PublicDialogManager.klwDialogIsShow);

			if (idnoAuth ==1) { // 后台要求实名登录

				// The flag is rewritten on every response that requires verification, so a later
				// non-forced response clears an earlier forced one; when idno_auth is not 1 the
				// old value stays.
				if (forceAuth == 1) { //强制实名登录
					RealNameConfig.FORCE_AUTH = true;
				}else{
					RealNameConfig.FORCE_AUTH = false;
				}

				if (tips ==1){ // 需要开启弹窗提示
					String content = data.optString("content");
					// If another popup is visible, the tips are skipped for this login and are not
					// retried later.
					if (!RealNamePlugin.dialogIsShowing && !AlarmService.dialogIsShowing &&!PublicDialogManager.klwDialogIsShow) {
						AddPreTipsDialog tipsDialog = new AddPreTipsDialog(KlwSDK.getInstance().getActivity(),
								content, "退出游戏",
								"立即实名", new AddPreTipsDialog.OnDialogOperateListener() {
							@Override
							public void onPositiveButtonClick(Dialog dialog) {
								dialogIsShowing = false;
								PublicDialogManager.show(KlwSDK.getInstance().getActivity(), PublicDialogManager.MenuRealName);
								dialog.dismiss();
							}
							@Override
							public void onNegativeButtonClick(Dialog dialog) {
								dialogIsShowing = false;
								dialog.dismiss();
								if(!KlwSDK.getInstance().getActivity().isFinishing()){
									KlwSDK.getInstance().getActivity().finish();
								}
								// After finishing the activity the whole process is killed, so
								// refusing verification ends the game.
								android.os.Process.killProcess(android.os.Process.myPid());
								System.exit(0);
							}
						});
						tipsDialog.show();
						dialogIsShowing = true;
					}
				}else { // 直接开启实名弹窗
					PublicDialogManager.show(KlwSDK.getInstance().getActivity(),
							PublicDialogManager.MenuRealName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
