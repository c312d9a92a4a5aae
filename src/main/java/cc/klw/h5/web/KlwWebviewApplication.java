/*
 * Starts X5 web core setup when the process starts. After KlwApplication's onCreate, it registers
 * a listener that logs core download and install progress, then calls initX5Environment with a
 * callback that only logs when core and view setup finish.
 */
package cc.klw.h5.web;

import android.content.Context;

import cc.klw.framework.util.KlwLogUtil;
import cc.klw.openapi.KlwApplication;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

public class KlwWebviewApplication extends KlwApplication {
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

			@Override
			public void onViewInitFinished(boolean isX5Core) {
				// x5内核初始化完成回调
				KlwLogUtil.e("KlwWebviewApplication"," onViewInitFinished is " + isX5Core);
			}

			@Override
			public void onCoreInitFinished() {
				KlwLogUtil.e("KlwWebviewApplication"," onCoreInitFinished ");
			}
		};

		QbSdk.setTbsListener(new TbsListener() {

			@Override
			public void onDownloadFinish(int errorCode) {
				KlwLogUtil.d("KlwWebviewApplication", "onDownloadFinish is " + errorCode);
			}

			@Override
			public void onInstallFinish(int errorCode) {
				KlwLogUtil.d("KlwWebviewApplication", "onInstallFinish is " + errorCode);
			}

			@Override
			public void onDownloadProgress(int progress) {
				KlwLogUtil.d("KlwWebviewApplication", "onDownloadProgress:" + progress);
			}
		});
		
		// If the core is not yet initialized when KlwWebviewActivity builds its view,
		// QbSdk.isTbsCoreInited returns false and the system web view is used instead of X5.
		QbSdk.initX5Environment(getApplicationContext(), cb);
	}
}
