/*
 * Shows a logo as the background of a full-screen Toast over an Activity and hides the system bars
 * while it is up. After a delay it reports completion through IShowLogoCallBack on the UI thread.
 * The name-based overload loads the drawable and hands off to the Drawable overload, which does
 * all the work. The code is "SHOW_LOGO_END_WITH_LOGO" after a shown logo, and
 * "SHOW_LOGO_END_WITHOUT_LOGO" when there is no Activity, no drawable, or posting fails.
 */
package cc.klw.framework.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import cc.klw.framework.callback.IShowLogoCallBack;

import java.lang.reflect.Field;

/**
 * @describe 显示Loggo图片
 *
 */
public class ShowLogoUtil {
	/**
	 * Logo显示时间
	 */
	private static int mTime = 2000;

	/**
	 * 显示Logo
	 *
	 * @param logoName
	 *            待显示的图片名字
	 * @param showLogoCallBack
	 *            异步回调接口
	 */
	public static void showLogo(final Activity act, final int time,final String logoName, final IShowLogoCallBack showLogoCallBack) {
		if (act == null) {
			showLogoCallBack.onFinished("SHOW_LOGO_END_WITHOUT_LOGO", 0);
			return;
		}
		// A null result from FileUtil.getDrawableFromAsset leads to the without-logo callback,
		// with no toast shown.
		Drawable dra = FileUtil.getDrawableFromAsset(act.getApplicationContext(), logoName);
		showLogo(act, time,dra, showLogoCallBack);
	}

	/**
	 * 显示Logo
	 */
	public static void showLogo(final Activity act, final int time, final Drawable mDrawable, final IShowLogoCallBack showLogoCallBack) {
		// Only values of 1000 or more replace the shared mTime, and the new value persists for
		// later calls. After a call with 3000, a call with 500 also waits 3000 ms; 500 on first
		// use waits the initial 2000.
		if (time >= 1000) {
			mTime = time;
		}
		if (act == null) {
			showLogoCallBack.onFinished("SHOW_LOGO_END_WITHOUT_LOGO", 0);
			return;
		}
		try {

			act.runOnUiThread(new Runnable() {

				@SuppressWarnings("deprecation")
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				@Override
				public void run() {
					final Toast toast = new Toast(act.getApplicationContext());
					final View view = new View(act.getApplicationContext());
					ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					view.setLayoutParams(p);

					//取原始状态
					final int sysUiFlag = act.getWindow().getDecorView().getWindowSystemUiVisibility();
					view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
						
						@Override
						public void onViewDetachedFromWindow(View v) {
							System.out.println("------onViewDetachedFromWindow");
							//还原状态
							act.getWindow().getDecorView().setSystemUiVisibility(sysUiFlag);
						}
						
						@Override
						public void onViewAttachedToWindow(View v) {
							System.out.println("------onViewAttachedToWindow");
						}
					});

					toast.setGravity(Gravity.FILL, 0, 0);
					toast.setView(view);
					toast.setDuration(time);
					try {
						// 通过反射修改Toast内部窗口参数
						Field mTN = Toast.class.getDeclaredField("mTN");
						mTN.setAccessible(true);
						Field mParams = Class.forName("android.widget.Toast$TN").getDeclaredField("mParams");
						mParams.setAccessible(true);
						WindowManager.LayoutParams toastParam = (WindowManager.LayoutParams) mParams.get(mTN.get(toast));

						toastParam.flags = 0;
						toastParam.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;

					} catch (Exception e) {
						e.printStackTrace();
					}
					int curApiVersion = android.os.Build.VERSION.SDK_INT;
					if (mDrawable != null) {
						int flags = 0;
						// The immersive sticky and layout flags need KitKat (API 19); older
						// versions only hide the navigation bar.
						if (curApiVersion >= Build.VERSION_CODES.KITKAT) {
							// for new api versions.
							final int newUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
							| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
							flags = newUiFlags;
						} else {
							// For old api versions.
							flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
						}
						toast.getView().setBackgroundDrawable(mDrawable);
						act.getWindow().getDecorView().setSystemUiVisibility(flags);
						toast.show();
						// The callback is timed by this sleep, not by the toast being dismissed.
						// If the thread is interrupted, the callback is never called.
						new Thread() {
							@Override
							public void run() {
								try {
									sleep(mTime);
									act.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											if (showLogoCallBack != null) {
												showLogoCallBack.onFinished("SHOW_LOGO_END_WITH_LOGO", 0);
											}
										}
									});
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}.start();
					} else {
						// Without a drawable, no toast is shown and the system UI is left as it
						// was.
						if (showLogoCallBack != null) {
							showLogoCallBack.onFinished("SHOW_LOGO_END_WITHOUT_LOGO", 0);
						}
					}
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
			if (showLogoCallBack != null) {
				showLogoCallBack.onFinished("SHOW_LOGO_END_WITHOUT_LOGO", 0);
			}
		}
	}

}
