/*
 * Base dialog for the SDK's own dialogs, behaving like KlwPushBaseDialog: no title bar, no
 * cancelling by an outside touch or back, and hidden system bars. onCreate posts mHideRunnable
 * once through a new Handler. It then registers a decor-view listener that reposts the runnable
 * after each system UI visibility change, so bars the user reveals are hidden again. Subclasses
 * must call super.onCreate.
 */
package cc.klw.sdk.dialog;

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
public class KlwBaseDialog extends Dialog {
  public KlwBaseDialog(final Context context) {
    super(context);
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setCanceledOnTouchOutside(false);
    // These are defaults that later setCancelable calls can override.
    setCancelable(false);
  }

  public KlwBaseDialog(final Context context, final int Style) {
    super(context, Style);
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setCanceledOnTouchOutside(false);
    setCancelable(false);
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    sHandler = new Handler();
    // The field is package-visible; setting it to null turns the hiding off, which is why each
    // post checks it.
    if (mHideRunnable != null) {
      sHandler.post(mHideRunnable);
    }

    final View decorView = getWindow().getDecorView();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
        @Override
        public void onSystemUiVisibilityChange(final int visibility) {
          if (mHideRunnable != null) {
            sHandler.post(mHideRunnable);
          }
        }
      });
    }
  }

  private Handler sHandler;
  Runnable mHideRunnable = new Runnable() {
    @Override
    @SuppressLint("NewApi")
    public void run() {
      final int visibility;
      // API 19 and up get immersive sticky with a stable fullscreen layout. Older versions only
      // hide the navigation bar, and the visibility listener hides it again after it reappears.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        visibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
      }
      else {
        visibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
      }
      // Applied to the decor view of this dialog's own window, not the activity's.
      getWindow().getDecorView().setSystemUiVisibility(visibility);
    }
  };
}
