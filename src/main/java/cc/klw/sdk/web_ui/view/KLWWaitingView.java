/*
 * Shows one global spinning loading dialog at a time, kept in a static field. showprogress
 * replaces any current spinner with a new dialog built from the klw_wait_progress layout, and
 * dismissprogress closes it on the activity's UI thread. KLWWebView opens it when a page starts
 * loading and closes it when loading ends or times out.
 */
package cc.klw.sdk.web_ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cc.klw.framework.util.CheckDoubleClick;
import cc.klw.framework.util.ResourcesUtil;
import cc.klw.openapi.KlwSDK;

public class KLWWaitingView extends Dialog {

    /**
     * The single live spinner, or null when none is showing.
     */
    private static KLWWaitingView mLoadingProgress;

    public KLWWaitingView(Context context) {
        super(context);
    }

    public KLWWaitingView(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static void showprogress() {
        showprogress(KlwSDK.getInstance().getActivity(), "");
    }

    public static void showprogress(Context context, String msg) {
        // Calls that CheckDoubleClick.isFastDoubleClick reports as too quick return without
        // touching the current spinner.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        // An earlier spinner is dismissed first, so repeated calls leave only one dialog.
        if (mLoadingProgress != null) {
            try {
                mLoadingProgress.dismiss();
            } catch (Exception e) {

            }
            mLoadingProgress = null;
        }

        int styleId = ResourcesUtil.getStyleId(context, "KlwDialogStyle");
        mLoadingProgress = new KLWWaitingView(context, styleId);
        // Zero dim keeps the screen behind the spinner undarkened.
        mLoadingProgress.getWindow().setDimAmount(0);
        mLoadingProgress.setCanceledOnTouchOutside(false);
        int layoutId = ResourcesUtil.getLayoutId(context, "klw_wait_progress");

        View view = View.inflate(context, layoutId, null);
        View ll_super = view.findViewById(ResourcesUtil.getViewID(context, "ll_super"));
        TextView loading_tv = (TextView) view.findViewById(ResourcesUtil.getViewID(context, "loading_tv"));
        ImageView im_wait = (ImageView) view.findViewById(ResourcesUtil.getViewID(context, "im_wait"));
        // Text appears only for a non-empty message; the no-argument overload passes an empty
        // string and leaves loading_tv as the layout defines it.
        if (!TextUtils.isEmpty(msg)) {
            loading_tv.setText(msg);
            loading_tv.setVisibility(View.VISIBLE);
        }
        // Rotates the image about its own centre, 0 to 360 degrees every 700 ms at constant speed;
        // 999999999 repeats at 0.7 s each last about 22 years, so the spin runs until the dialog
        // goes.
        Animation operatingAnim = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        operatingAnim.setFillAfter(true);
        operatingAnim.setDuration(700);
        operatingAnim.setRepeatCount(999999999);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        im_wait.startAnimation(operatingAnim);
        try {
            mLoadingProgress.setContentView(view);
            if (mLoadingProgress != null) {
                mLoadingProgress.setCancelable(false);
                mLoadingProgress.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissprogress() {
        // Returns early when there is no SDK activity or no spinner.
        if (KlwSDK.getInstance().getActivity() == null || mLoadingProgress == null) {
            return;
        }

        // Posted to the UI thread so callers on any thread can close it; run reads the static
        // field when it executes, so it closes whichever spinner is current then.
        KlwSDK.getInstance().getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                try {
                    mLoadingProgress.dismiss();
                } catch (Exception e) {

                }
                mLoadingProgress = null;
            }
        });

    }
}
