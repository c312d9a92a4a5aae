/*
 * Keeps one static ProgressDialog for web page loading, rebuilt when a different activity asks for
 * it.
 */
package cc.klw.framework.utilsweb;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 网页加载进度框, 同一时间只有一个
 */
public class WebProgressBarUtil {
    private static ProgressDialog dialog;

    public static void showProgressBar(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog == null || dialog.getOwnerActivity() != activity) {
            // The dialog tied to the old activity is dismissed before a new one is built for this
            // activity.
            hideProgressBar(activity);
            dialog = new ProgressDialog(activity);
            dialog.setOwnerActivity(activity);
            // Back can cancel it, but touching outside cannot.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void setProgressChange(String text) {
        if (dialog != null) {
            dialog.setMessage(text);
        }
    }

    public static void hideProgressBar(Activity activity) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Clearing the reference makes the next show build a fresh dialog.
            dialog = null;
        }
    }
}
