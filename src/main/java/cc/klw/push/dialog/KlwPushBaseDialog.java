/*
 * Base dialog that drops the title bar, blocks cancelling by an outside touch or the back key, and
 * keeps the system bars hidden while it is up. onCreate creates a Handler and posts mHideRunnable
 * once. It then registers a decor-view listener that reposts the runnable on every system UI
 * visibility change, so bars the user brings back are hidden again. Subclasses must call
 * super.onCreate for any of this to happen.
 */
package cc.klw.push.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

/**
 * sdk自定义Dialog的基类
 */
public class KlwPushBaseDialog extends Dialog
{

    public KlwPushBaseDialog(Context context)
    {
        super(context);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        // These are only defaults: PushTipsDialogPush calls setCancelable(true) in its own
        // onCreate.
        setCancelable(false);
    }

    public KlwPushBaseDialog(Context context, int Style)
    {
        super(context, Style);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Built here, so it binds to the looper of the thread running onCreate. Posting defers the
        // flag change until the current message has finished.
        sHandler = new Handler();
        if (mHideRunnable != null)
        {
            sHandler.post(mHideRunnable);
        }

        View decorView = getWindow().getDecorView();
        // setOnSystemUiVisibilityChangeListener needs API 11; below that, the bars are hidden only
        // once, at creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
            {
                @Override
                public void onSystemUiVisibilityChange(int visibility)
                {
                    if (mHideRunnable != null)
                    {
                        sHandler.post(mHideRunnable);
                    }
                }
            });
        }
    }

    private Handler sHandler;
    Runnable mHideRunnable = new Runnable()
    {
        @Override
        @SuppressLint("NewApi")
        public void run()
        {
            final int visibility;
            // Immersive-sticky flags exist from API 19. The LAYOUT_* flags lay the content out as
            // if the bars were absent, so it doesn't jump when they briefly reappear. Below 19
            // only the navigation bar is hidden; it returns on the next touch, and the listener
            // hides it again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            else
                visibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

            getWindow().getDecorView().setSystemUiVisibility(visibility);
        }
    };
}
