/*
 * Opens and closes the SDK's web dialogs through static calls. The open methods pack their
 * arguments into a map of string values and pass it, with the web-view type, to the dialog manager
 * singleton. Each show and close call reaches the manager on the thread named "main": it calls the
 * manager directly when already there, and otherwise posts a TimerTask through
 * ThreadUtil.executeOnMain. Reading the current view goes straight to the view factory, with no
 * thread switch.
 */
package cc.klw.sdk.web_ui;

import cc.klw.framework.util.ThreadUtil;
import cc.klw.sdk.web_ui.dialog.KLWDialogManager;
import cc.klw.sdk.web_ui.dialog.KLWViewFactory;
import cc.klw.sdk.web_ui.view.KLWBaseView;

import java.util.HashMap;
import java.util.TimerTask;

public class WebViewWindowManager {
    /**
     * 显示横竖屏无标题webview
     */
    public static void openHtmlNotitleBarPage(String url, int webPageHeight, int webPageWidth, int webType, String nextParam) {
        // Title and web content are empty and the title bar is off; openWebPage takes the type
        // before height and width, so the argument order changes here.
        openWebPage(url, "", "", webType, webPageHeight, webPageWidth, false, nextParam);
    }

    /**
     * 显示横竖屏有标题webviwe
     */
    public static void openHtmlWithTitleBarPage(String url, String title, int webPageHeight, int webPageWidth, int webType, String nextParam) {
        // Same as the no-title variant except that the title is passed on and the title bar flag
        // is true.
        openWebPage(url, title, "", webType, webPageHeight, webPageWidth, true,  nextParam);
    }

    /**
     * 显示Webview
     * @param isShowTitleBar title layout 是否显示
     * @param nextParam next 参数
     */
    public static void openWebPage(String url, String title, String webContent, int webType, int webPageHeight, int webPageWidth, boolean isShowTitleBar, String nextParam) {
        // Every value is stored as a string: webType 2 becomes "2", and the title-bar flag becomes
        // "1" or "0".
        HashMap<String, String> param = new HashMap<>();
        param.put("webType", webType+"");
        param.put("webUrl", url);
        param.put("webContent", webContent);
        param.put("nextParam", nextParam);
        param.put("webTitle", title);
        param.put("isShowTitleBar", isShowTitleBar?"1":"0");
        // Size keys are added only when both sides are positive; height 600 with width 0 leaves
        // both keys out, so the dialog gets no size at all.
        if (webPageHeight > 0 && webPageWidth > 0) {
            param.put("webHeight", webPageHeight+"");
            param.put("webWidth", webPageWidth+"");
        }
        showMMDialog(KLWViewFactory.VIEW_TYPE_WEB_VIEW, param);
    }

    /**
     * 获取当前显示view
     */
    public static KLWBaseView getCurMMBaseView() {
        // Unlike the show and close calls, this read is not moved to the main thread.
        return KLWViewFactory.getCurView();
    }

    private static void showMMDialog(final int viewType, final HashMap<String, String> param) {
        // The check only compares the thread name with "main"; any thread with that name takes the
        // direct branch.
        if (Thread.currentThread().getName().equals("main")) {
            KLWDialogManager.getInstance().showDialog(viewType, param);
        } else {
            // On other threads the work is queued, so this method returns before the dialog
            // appears; viewType and param are final so the task can capture them.
            ThreadUtil.executeOnMain(new TimerTask() {
                @Override
                public void run() {
                    KLWDialogManager.getInstance().showDialog(viewType, param);
                }
            });
        }
    }

    /**
     * 关闭当前最顶层的webview
     */
    public static void closeDialog() {
        if (Thread.currentThread().getName().equals("main")) {
            KLWDialogManager.getInstance().closeDialog();
        } else {
            ThreadUtil.executeOnMain(new TimerTask() {
                @Override
                public void run() {
                    KLWDialogManager.getInstance().closeDialog();
                }
            });
        }
    }

    /**
     * 关闭所有webview
     */
    public static void closeAllDialog() {
        if (Thread.currentThread().getName().equals("main")) {
            KLWDialogManager.getInstance().closeAllDialog();
        } else {
            ThreadUtil.executeOnMain(new TimerTask() {
                @Override
                public void run() {
                    KLWDialogManager.getInstance().closeAllDialog();
                }
            });
        }
    }

    /**
     * 关闭在当前页面之前的webview
     */
    public static void closeBeforeDialog() {
        if (Thread.currentThread().getName().equals("main")) {
            KLWDialogManager.getInstance().closeBeforeDialog();
        } else {
            ThreadUtil.executeOnMain(new TimerTask() {
                @Override
                public void run() {
                    KLWDialogManager.getInstance().closeBeforeDialog();
                }
            });
        }
    }

    /**
     * 关闭指定的webview
     */
    public static void closeIndexDialog(final int reShowLastViewIndex) {
        // The index is passed through unchanged; only the dialog manager gives it meaning.
        if (Thread.currentThread().getName().equals("main")) {
            KLWDialogManager.getInstance().closeIndexDialog(reShowLastViewIndex);
        } else {
            ThreadUtil.executeOnMain(new TimerTask() {
                @Override
                public void run() {
                    KLWDialogManager.getInstance().closeIndexDialog(reShowLastViewIndex);
                }
            });
        }
    }
}
