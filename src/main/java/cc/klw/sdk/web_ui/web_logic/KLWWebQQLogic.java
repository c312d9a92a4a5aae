/*
 * Handles QQ contact links from web pages. webQQOperate opens "mqqwpa:" URLs with an ACTION_VIEW
 * intent under REQUEST_QQ_CODE, and onActivityResult closes the web dialog when that request
 * returns. The host activity must pass its results to onActivityResult for the close to happen.
 */
package cc.klw.sdk.web_ui.web_logic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import cc.klw.framework.util.StringUtil;
import cc.klw.framework.util.ToastUtil;
import cc.klw.sdk.web_ui.WebViewWindowManager;
import cc.klw.framework.utilsweb.ClipboardUtils;

/**
 * js qq跳转功能类
 */
public class KLWWebQQLogic {

	/**
	 * The same code is matched in onActivityResult to close the dialog.
	 */
	public static int REQUEST_QQ_CODE = 19994;

	public static boolean webQQOperate(Activity activity, String url,
                                       WebView web, String mCustomQ) {
		// 客服QQ
		if (url.startsWith("mqqwpa:")) {
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				// If no app handles the URL, the exception lands in the catch, which copies
				// mCustomQ to the clipboard and shows a toast, but only when mCustomQ is not
				// empty.
				activity.startActivityForResult(intent, REQUEST_QQ_CODE);
			} catch (Exception e) {
				e.printStackTrace();
				if (!StringUtil.isEmpty(mCustomQ)) {
					ClipboardUtils.copyText(activity, mCustomQ);
					ToastUtil.showToast(activity, "未安装QQ应用,客服QQ已经复制到剪切板");
				}
			}

			// Both paths return false, so every URL gives false.
			return false;
		}
		return false;
	}

	public static void onActivityResult(int requestCode, int resultCode,
                                        Intent data) {
		if (requestCode == REQUEST_QQ_CODE) {
			WebViewWindowManager.closeDialog();
		}
	}
}
