/*
 * Shows messages through one shared Toast, which is reused so that a new message replaces the text
 * of the current one instead of stacking. Every showMessage call starts a short-lived thread whose
 * only job is to post the real work to a main-looper Handler. There the Toast is created or
 * updated under synObj and shown. The int overloads treat msg as a string resource id, and the
 * String overloads take literal text. The Toast keeps the Context passed on its first creation.
 */
package cc.klw.framework.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * Toast的不正确使用方法的修复 Toast的所有提示以及tips的所有提示都必须调用
 */
public class ToastUtil {

    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created on the first show and never set back to null, so every later call reuses it;
     * cancelCurrentToast hides it but keeps the object.
     */
    private static Toast toast = null;
    private static Object synObj = new Object();

    /**
     * 提示用户(单消息版) 显示一样消息时不用重新开启进程.
     */
    public static void showToast(final Context act, final String msg) {
        // Null or empty text is dropped here only; showMessageLong and the three-argument
        // showMessage pass it through unchecked.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showMessage(act, msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 提示客戶使用 单消息版<br/>
     * 显示一样消息时不用重新开启进程.长时间
     */
    public static void showMessageLong(Context act, String msg) {
        ToastUtil.showMessage(act, msg, Toast.LENGTH_LONG);
    }

    /**
     * 提示客户使用 单消息版<br/>
     * 显示一样消息时不用重新开启进程.短时间
     */
    public static void showMessage(Context act, int msg) {
        ToastUtil.showMessage(act, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 提示客户使用 单消息版<br/>
     * 显示一样消息时不用重新开启进程.长时间
     */
    public static void showMessageLong(Context act, int msg) {
        ToastUtil.showMessage(act, msg, Toast.LENGTH_LONG);
    }

    /**
     * 提示客户使用 单消息版<br/>
     */
    public static void showMessage(final Context act, final int msg, final int len) {
        // The extra thread does no Toast work itself; handler.post queues the Runnable on the main
        // thread, where Toast has to be used, so the call returns at once from any thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        synchronized (synObj) {
                            if (toast != null) {
                                // setText(int) resolves msg as a string resource; on reuse this
                                // path keeps the old gravity, unlike the String version.
                                toast.setText(msg);
                                toast.setDuration(len);
                            } else {
                                toast = Toast.makeText(act, msg, len);
                                Display display = ((WindowManager) act.getSystemService(Context.WINDOW_SERVICE))
                                        .getDefaultDisplay();

                                // 得到屏幕高
                                int height = display.getHeight();
                                // Places the toast from the top edge at half the screen height;
                                // for example, a 1920-pixel-high display gives a y offset of 960.
                                toast.setGravity(Gravity.TOP, 0, height / 2);
                            }
                            toast.show();
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * 提示客户使用 单消息版<br/>
     */
    public static void showMessage(final Context act, final String msg, final int len) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        synchronized (synObj) {
                            if (toast != null) {
                                toast.setText(msg);
                                toast.setDuration(len);
                                // The String path reads the display height and resets gravity on
                                // every reuse, so the offset follows the current display height.
                                Display display = ((WindowManager) act.getSystemService(Context.WINDOW_SERVICE))
                                        .getDefaultDisplay();
                                int height = display.getHeight();
                                toast.setGravity(Gravity.TOP, 0, height / 2);
                            } else {
                                toast = Toast.makeText(act, msg, len);
                                Display display = ((WindowManager) act.getSystemService(Context.WINDOW_SERVICE))
                                        .getDefaultDisplay();
                                // 得到屏幕高
                                int height = display.getHeight();
                                toast.setGravity(Gravity.TOP, 0, height / 2);
                            }
                            toast.show();
                        }
                    }
                });
            }
        }).start();

    }

    public static void cancelCurrentToast() {
        // This runs neither on the main thread nor under synObj, so it only hides the Toast that
        // exists at the moment of the call; a message still queued by showMessage will show
        // afterwards.
        if (toast != null)
            toast.cancel();
    }
}
