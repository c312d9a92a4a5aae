/*
 * Keeps a stack of SDK web dialogs so that only the top one is visible at a time. showDialog
 * builds a dialog through KLWViewFactory for the current SDK activity, hides the previous top and
 * pushes the new one. closeDialog and closeIndexDialog pop or remove entries and, when the top
 * changes, reveal the new top and ask its web page to refresh. The list is held by one lazily
 * created instance, and every close method works from it, so a dialog opened some other way is not
 * reached by them.
 */
package cc.klw.sdk.web_ui.dialog;

import android.app.Activity;
import android.view.View;

import cc.klw.framework.util.KlwLogUtil;
import cc.klw.openapi.KlwSDK;
import cc.klw.sdk.web_ui.view.KLWBaseView;
import cc.klw.sdk.web_ui.view.KLWWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 交互管理类，负责弹窗交互逻辑处理
 */
public class KLWDialogManager {

    private static String TAG = "KLWDialogManager";
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile KLWDialogManager mInstance = null;

    /**
     * Dialog stack in show order: the last element is the visible top, and earlier ones are hidden
     * with INVISIBLE.
     */
    private List<KLWDialog> ArrayList = new ArrayList<KLWDialog>();
    /**
     * Type passed to the most recent showDialog call; closing dialogs does not change it.
     */
    private int viewType;

    private KLWDialogManager() {
    }

    /**
     * 单例模式
     */
    public static KLWDialogManager getInstance() {
        // The unsynchronized first check skips locking once the instance exists; the second check
        // inside the lock stops two threads that both saw null from building two managers.
        if (mInstance == null) {
            synchronized (KLWDialogManager.class) {
                if (mInstance == null) {
                    mInstance = new KLWDialogManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Drops the singleton reference only; the next getInstance creates a manager with an empty
     * stack, and dialogs held by the old one are not dismissed here.
     */
    public void clear() {
        mInstance = null;
    }

    public void showDialog(int viewTpye, HashMap<String, String> paramHash) {
        this.viewType = viewTpye;
        // The dialog is built on the activity the SDK currently holds.
        Activity curActivity = KlwSDK.getInstance().getActivity();
        KLWDialog newDialog = KLWViewFactory.createView(curActivity, viewTpye, paramHash);
        KLWBaseView newView = newDialog.getMMBaseView();
        // paramHash must be non-null, and a present webType value must parse as an integer or
        // parseInt throws NumberFormatException before anything is pushed.
        if (paramHash.get("webType") != null) {
            newDialog.setViewType(Integer.parseInt(paramHash.get("webType")));
        }
        // With a dialog already open, the current top is hidden rather than dismissed so
        // closeDialog can show it again; for example, with stack [A], showing B leaves A invisible
        // and the stack as [A, B].
        if (ArrayList.size() > 0) {
            KLWDialog topDialog = ArrayList.get(ArrayList.size() - 1);
            newView.onInvisible();
            topDialog.getView().setVisibility(View.INVISIBLE);
        }
        // The dialog is pushed before show, so it is tracked even if showing throws.
        ArrayList.add(newDialog);
        try {
            newView.onShow();
            newDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Back presses do not cancel the dialog, which keeps it from vanishing without being
        // popped from the stack.
        newDialog.setCancelable(false);//设置不可取消
    }

    /**
     * Pops the top dialog, then reveals the one below; on an empty stack nothing happens.
     */
    public void closeDialog() {
        if (ArrayList.size() > 0) {
            KLWDialog mDialog = ArrayList.get(ArrayList.size() - 1);
            // The dialog is removed before dismissing, and exceptions from the hook or dismiss are
            // swallowed, so a failing dialog still leaves the stack.
            ArrayList.remove(mDialog);
            try {
                KLWBaseView mBaseView = mDialog.getMMBaseView();
                mBaseView.onDismiss();
                mDialog.dismiss();
            } catch (Exception e) {
            }

        }

        // The new top is made visible, notified and, when it hosts a web page, told to refresh
        // through its JavaScript bridge; for example, stack [A, B] becomes [A] with A shown and
        // updated.
        if (ArrayList.size() > 0) {
            KLWDialog topDialog = ArrayList.get(ArrayList.size() - 1);
            topDialog.getView().setVisibility(View.VISIBLE);
            topDialog.getMMBaseView().onVisible();
            KLWBaseView curView = topDialog.getMMBaseView();
            if (curView instanceof KLWWebView) {
                KLWWebView curWebView = (KLWWebView) curView;
                curWebView.mjsInteractive.upDataPage();
            }
        }
    }

    /**
     * Dismisses every dialog in stack order and empties the list only afterwards, since removing
     * inside the for-each would throw ConcurrentModificationException; a failure is logged and the
     * loop moves on.
     */
    public void closeAllDialog() {
        for (KLWDialog mDialog : ArrayList) {
            KlwLogUtil.d(TAG, "ArrayList:" + ArrayList.size());
            try {
                KLWBaseView mBaseView = mDialog.getMMBaseView();
                mBaseView.onDismiss();
                mDialog.dismiss();
            } catch (Exception e) {
                KlwLogUtil.d(TAG, "Exception:" + e.toString());
            }
        }
        ArrayList.clear();
    }

    /**
     * Keeps only the top dialog and dismisses the rest, so [A, B, C] becomes [C] with the top's
     * visibility unchanged. The stack must not be empty, since get(size - 1) then throws
     * IndexOutOfBoundsException.
     */
    public void closeBeforeDialog() {
        KLWDialog topDialog = ArrayList.get(ArrayList.size() - 1);
        ArrayList.remove(topDialog);
        for (KLWDialog mDialog : ArrayList) {
            try {
                KLWBaseView mBaseView = mDialog.getMMBaseView();
                mBaseView.onDismiss();
                mDialog.dismiss();
            } catch (Exception e) {
            }
        }
        ArrayList.clear();
        ArrayList.add(topDialog);
    }

    /**
     * Removes the dialog at a stack position counted from the bottom; indexes outside 0..size-1
     * are ignored.
     */
    public void closeIndexDialog(int index) {
        if (index > ArrayList.size() - 1 || index < 0) {
            return;
        }
        boolean isIndexTop = false;
        // Only removing the top changes what is visible: with [A, B, C], index 2 reveals and
        // refreshes B, while index 0 dismisses A and leaves C on top untouched.
        if (index == ArrayList.size() - 1) {
            isIndexTop = true;
        }
        KLWDialog mDialog = ArrayList.get(index);
        ArrayList.remove(mDialog);
        try {
            KLWBaseView mBaseView = mDialog.getMMBaseView();
            mBaseView.onDismiss();
            mDialog.dismiss();
        } catch (Exception e) {
        }
        if (isIndexTop && ArrayList.size() > 0) {
            KLWDialog topDialog = ArrayList.get(ArrayList.size() - 1);
            topDialog.getView().setVisibility(View.VISIBLE);
            topDialog.getMMBaseView().onVisible();
            KLWBaseView curView = topDialog.getMMBaseView();
            if (curView instanceof KLWWebView) {
                KLWWebView curWebView = (KLWWebView) curView;
                curWebView.mjsInteractive.upDataPage();
            }
        }
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Returns the live stack, not a copy, so changes made by callers alter what the close methods
     * see.
     */
    public List<KLWDialog> getArrayList(){
        return ArrayList;
    }
}
