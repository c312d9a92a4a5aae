/*
 * Builds the dialog that wraps a web page. For the web view type it inflates the klw_web layout
 * into a KLWWebView, places that view in a KLWDialog with the KlwDialogStyle theme and dims the
 * background to 0.6. The last built view is kept in a static field so other code can fetch it
 * through getCurView.
 */
package cc.klw.sdk.web_ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import cc.klw.framework.util.ResourcesUtil;
import org.xutils.common.util.DensityUtil;
import cc.klw.sdk.web_ui.view.KLWBaseView;
import cc.klw.sdk.web_ui.view.KLWWebView;

import java.util.HashMap;

public class KLWViewFactory {

    public static final int VIEW_TYPE_WEB_VIEW = 1;//web弹窗
    /**
     * Recomputed on each createView call; true only when the page asks for exactly the screen
     * size.
     */
    private static boolean isFullScreen = false;
    /**
     * Holds the most recently created view across calls; each createView for the web type replaces
     * it.
     */
    private static KLWBaseView curView = null;

    public static KLWDialog createView(Context context, int viewTpye, HashMap<String, String> paramHash) {
        KLWDialog newDialog = null;
        View newView = null;

        switch (viewTpye) {
            case VIEW_TYPE_WEB_VIEW:
                int layoutId = ResourcesUtil.getLayoutId(context, "klw_web");
                curView = new KLWWebView(context, viewTpye, paramHash, layoutId);
                newView = curView.getView();
                isFullScreen = false;
                // Full screen means both page dimensions equal the screen's. With webHeight and
                // webWidth unset, KLWWebView falls back to these same screen values and the check
                // passes, while webHeight 600 on a taller screen leaves it false.
                if (((KLWWebView) curView).getWebPageHeight() == DensityUtil.getScreenHeight() && ((KLWWebView) curView).getWebPageWidth() == DensityUtil.getScreenWidth()) {
                    isFullScreen = true;
                }
                break;
            default:
                break;
        }
        if (newView != null) {
            int styleId = ResourcesUtil.getStyleId(context, "KlwDialogStyle");
            newDialog = new KLWDialog(context, styleId);
            newDialog.addContentView(newView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
            newDialog.setView(newView);
            newDialog.setKLWBaseView(curView);
            if (isFullScreen) {
                // Stretches the dialog window itself, not just its content view, to fill the
                // screen.
                newDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
        }
        newDialog.getWindow().getAttributes().dimAmount = 0.6f;

        return newDialog;
    }

    public static KLWWebView getCurView() {
        return (KLWWebView) curView;
    }
}
