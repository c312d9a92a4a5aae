/*
 * Shows a logo image as a full-screen Toast over the given Activity and reports the end through
 * IShowLogoCallBack. The asset-name and Bitmap overloads turn their input into a Drawable and pass
 * it to the Drawable overload, which does all view work on the Activity's UI thread. While the
 * logo is up it hides the system bars, and it puts back the Activity's earlier system UI state
 * when the Toast view detaches. A background thread fires the callback after the delay held in the
 * static mTime, with SHOW_LOGO_END_WITH_LOGO when a logo was shown and SHOW_LOGO_END_WITHOUT_LOGO
 * otherwise.
 */
package cc.klw.framework;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import cc.klw.framework.callback.IShowLogoCallBack;
import cc.klw.framework.util.FileUtil;

import java.lang.reflect.Field;

public class KlwProxyManager {
    /**
     * Delay in milliseconds before the end callback. It is static, so a value set by one call
     * carries over to later calls: showLogo with 3000 and then showLogo with 500 waits 3000 ms
     * both times, because 500 is below the 1000 threshold.
     */
    private static int mTime = 2000;

    /**
     * Loads logoName from the app's assets through FileUtil and passes the result on unchanged, so
     * the Drawable overload decides what happens when no drawable comes back.
     */
    public static void showLogo(final Activity act, final int time, String logoName, final IShowLogoCallBack showLogoCallBack) {
        if (act == null) {
            showLogoCallBack.onFinished("SHOW_LOGO_END_WITHOUT_LOGO", 0);
        } else {
            Drawable drawable = FileUtil.getDrawableFromAsset(act.getApplicationContext(), logoName);
            showLogo(act, time, drawable, showLogoCallBack);
        }
    }

    public static Drawable bitmap2Drawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    /**
     * Same flow as the asset overload, but starting from an in-memory Bitmap that is wrapped as a
     * Drawable first.
     */
    public static void showLogo(final Activity act, final int time, Bitmap bitmap, final IShowLogoCallBack showLogoCallBack) {
        if (act == null) {
            showLogoCallBack.onFinished("SHOW_LOGO_END_WITHOUT_LOGO", 0);
        } else {
            Drawable drawable = bitmap2Drawable(bitmap);
            showLogo(act, time, drawable, showLogoCallBack);
        }
    }

    public static void showLogo(final Activity act, final int time, final Drawable drawable, final IShowLogoCallBack showLogoCallBack) {
        // Only delays of at least 1000 ms replace mTime; a shorter value keeps the last accepted
        // one, which starts at 2000.
        if (time >= 1000) {
            mTime = time;
        }
        if(act == null) {
            showLogoCallBack.onFinished("SHOW_LOGO_END_WITHOUT_LOGO", 0);
        }else {
            try {
                // If the caller is already on the UI thread, runOnUiThread runs the Runnable at
                // once, so its exceptions reach the outer catch. Otherwise the Runnable is queued,
                // and that catch covers only the posting.
                act.runOnUiThread(new Runnable() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void run() {
                        Toast toast = new Toast(act.getApplicationContext());
                        View view = new View(act.getApplicationContext());
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams
                                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        view.setLayoutParams(params);
                        // Read before the flags are changed below, so the detach listener can
                        // restore what the Activity had before the logo appeared.
                        final int sysUiFlag = act.getWindow().getDecorView().getWindowSystemUiVisibility();
                        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

                            @Override
                            public void onViewDetachedFromWindow(View v) {
                                System.out.println("------onViewDetachedFromWindow");
                                // Runs when the Toast removes its view, which is when the logo
                                // goes away, and puts back the saved system UI state.
                                act.getWindow().getDecorView().setSystemUiVisibility(sysUiFlag);
                            }

                            @Override
                            public void onViewAttachedToWindow(View v) {
                                System.out.println("------onViewAttachedToWindow");
                            }
                        });
                        // FILL gravity together with a MATCH_PARENT view makes the Toast cover the
                        // whole screen, with the drawable as its background.
                        toast.setGravity(Gravity.FILL, 0, 0);
                        toast.setView(view);
                        toast.setDuration(time);

                        //反射修改Toast窗口参数
                        try {
                            // Reaches the Toast's private TN object and its
                            // WindowManager.LayoutParams through reflection. If a field is missing
                            // on this platform version, the stack trace is printed and the Toast
                            // keeps its default window flags.
                            Field mTN = Toast.class.getDeclaredField("mTN");
                            mTN.setAccessible(true);
                            Field mParams = Class.forName("android.widget.Toast$TN").getDeclaredField("mParams");
                            mParams.setAccessible(true);
                            WindowManager.LayoutParams toastParam = (WindowManager.LayoutParams) mParams.get(mTN.get(toast));

                            // Clearing the flags first drops the Toast's defaults, so only the
                            // bits set on the next line apply.
                            toastParam.flags = 0;
                            //FLAG_FULLSCREEN(0x00000400) + FLAG_LAYOUT_IN_SCREEN(0x00000100) + FLAG_NOT_TOUCHABLE(0x00000010) + FLAG_NOT_FOCUSABLE(0x00000008)
                            toastParam.flags = 0x00000518;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        int flags;
                        int curApiVersion = Build.VERSION.SDK_INT;
                        // KitKat release version sdk = 19
                        if (drawable != null) {
                            // API 19 and up gets immersive sticky mode with both bars hidden and a
                            // stable layout; older versions only hide the navigation bar.
                            if (curApiVersion >= 19) {
                                flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

                            } else {
                                flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                            }

                            toast.getView().setBackgroundDrawable(drawable);
                            // Applied to the Activity's own decor view rather than the Toast, so
                            // the bars stay hidden under the logo until the detach listener
                            // restores sysUiFlag.
                            act.getWindow().getDecorView().setSystemUiVisibility(flags);

                            toast.show();
                            // This timer runs apart from the Toast's own display time: after mTime
                            // ms it posts the callback back to the UI thread. If the thread is
                            // interrupted, the stack trace is printed and no callback fires.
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
                            // With no drawable nothing is shown, and the callback fires at once.
                            if (showLogoCallBack != null) {
                                showLogoCallBack.onFinished("SHOW_LOGO_END_WITHOUT_LOGO", 0);
                            }
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
                // A failure is reported as an end without a logo, so the caller still gets its
                // callback.
                if (showLogoCallBack != null) {
                    showLogoCallBack.onFinished("SHOW_LOGO_END_WITHOUT_LOGO", 0);
                }
            }
        }

    }
}
